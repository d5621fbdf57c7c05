package jeeb.workspace.archimede.tests;

import java.util.ArrayList;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Matrix4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import jeeb.lib.structure.mesh.Mesh;

public class testRotation {
    public static void main(String[] args){
        
        Vector3f zDir = new Vector3f(0, 0, 1);
        // Angles are given in degrees and converted to radians just below.
        float phi = 25; // angle from y axis to x axis
        float theta = 33; // angle from z axis to x-y plane
        phi = (float)Math.toRadians(phi);
        theta = (float)Math.toRadians(theta);
        // first: rotation around z-axis by phi
        Matrix4f mat1 = new Matrix4f();
        AxisAngle4f ax = new AxisAngle4f(0, 0, 1,  phi);
        mat1.set(ax);
        // second: rotation around the rotated y-axis by theta
        Vector3f newYaxis = new Vector3f((float)-Math.sin(phi), (float)Math.cos(phi), 0);
        Matrix4f mat2 = new Matrix4f();
        ax = new AxisAngle4f(newYaxis, theta);
        mat2.set(ax);
        
        // apply mat2*mat1 = mat2.mul(mat1)
        Point3f pt = new Point3f(1, 0, 0);
        Point3f proj = new Point3f();
        Matrix4f mat12 = new Matrix4f();
        // mat12 = mat2 * mat1, so mat1 acts first on a point.
        mat12.mul(mat2, mat1);
        
        ArrayList<Point3f> pts = new ArrayList<>();
        pts.add(new Point3f(0, 0, 0));
        pts.add(new Point3f(1, 0, 0));
        pts.add(new Point3f(1, 1, 0));
        pts.add(new Point3f(0, 1, 0));
        // The first corner is repeated to close the unit square.
        pts.add(new Point3f(0, 0, 0));
        Matrix4f mat = new Matrix4f();
        for (Point3f point : pts){
            mat12.transform(point,proj);
            System.out.println(proj.x + "\t" + proj.y + "\t" + proj.z);
            // now we perform the product in two steps
            mat.rotY(theta);
            mat.transform(point,proj);
            mat.rotZ(phi);
            mat.transform(proj);
            System.out.println(proj.x + "\t" + proj.y + "\t" + proj.z);
        }
        
        
        
        Mesh m = new Mesh();
        
        return;
    }
}
