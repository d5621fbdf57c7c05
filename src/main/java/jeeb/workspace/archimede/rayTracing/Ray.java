/*
 * Holds one ray: its origin point, direction vector, hit and colour options, intensity, output
 * file name, and lists for interception points and hit polygon indices. The constructor swaps a
 * null origin or direction for a zero point or zero vector. Because of that, setOrigin, which
 * writes into the existing origin object, and callers that edit the direction in place do not fail
 * on a null.
 */
package jeeb.workspace.archimede.rayTracing;

import java.util.Vector;

import jeeb.workspace.archimede.old.Point3D;
import jeeb.workspace.archimede.old.Vecteur3D;

public class Ray {
    //geometrical attributes:

    Point3D origin;
    /**
     * Package-visible, so callers such as HemisphericalBeam.getRay change its components directly.
     */
    Vecteur3D direction;
    //optical attributes:
    int hitOption, colorOption;
    float intensity;//a supprimer
    //results:
    Vector <Point3D> interceptionPoint;//a supprimer
    Vector<Integer> polygonHitList;
    String fileName;//Check to optimize its use

    float EPSILON = 0.0001f;

    //constructor:
    public Ray(Point3D o, Vecteur3D d, int hitOpt, int colOpt, float intens, String f) {
        // Stored by reference, so later setOrigin calls also change the point the caller passed
        // in.
        origin = o;
        direction = d;
        hitOption = hitOpt;
        colorOption = colOpt;
        intensity = intens;
        fileName = f;
        // Both lists start empty for every new ray.
        interceptionPoint = new Vector<Point3D>();

        polygonHitList = new Vector<Integer>();

        if (origin == null) {
            origin = new Point3D(0.0f, 0.0f, 0.0f);
        }

        if (direction == null) {
            Point3D pt = new Point3D(0.0f, 0.0f, 0.0f);
            direction = new Vecteur3D(pt);
        }

    }
    //getters:

    public Point3D getOrigin() {
        return origin;
    }

    public Vecteur3D getDirection() {
        return direction;
    }

    public int getHitOption() {
        return hitOption;
    }

    public int getColorOption() {
        return colorOption;
    }

    public float getIntensity() {
        return intensity;
    }

    public String getFileName() {
        return fileName;
    }
    
    //setters:
    public void setOrigin(float x, float y, float z) {
        origin.x = x;
        origin.y = y;
        origin.z = z;
    }

    /**
     * Copies the coordinates instead of keeping the reference, so the caller's point is never
     * shared through this method.
     */
    public void setOrigin(Point3D position) {
        origin.x = position.getX();
        origin.y = position.getY();
        origin.z = position.getZ();
    }

    /**
     * Unlike setOrigin, this replaces the reference and may set it to null.
     */
    public void setDirection(Vecteur3D direction) {
        this.direction = direction;
    }

    public void setHitOption(int hitOption) {
        this.hitOption = hitOption;
    }

    public void setColorOption(int col_option) {
        this.colorOption = col_option;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
