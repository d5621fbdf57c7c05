package jeeb.workspace.archimede.old;

/**
 * Outils to compute useful elements for orthographic projection
 */

public abstract class OrthographicProjection {

    // retourne un xyz normé dans la sphère
    // (hors du disque unité, z n'est pas calculé)
    public static Point3D toDirection(Point2D proj, Point2D center, float radius) {
        // Maps distance from the centre to zenith: r = 0.5 gives a zenith of 45°, z = cos 45° ≈
        // 0.707, and x and y are scaled by sin 45° / 0.5 ≈ 1.414.
        Point3D direction = new Point3D();

        direction.x = (proj.x - center.x) / radius;
        direction.y = (proj.y - center.y) / radius;

        float hypot2 = direction.x * direction.x + direction.y * direction.y;
        // Outside the unit disk, z keeps its default and x, y stay unnormalised.
        if (hypot2 <= 1) {
            float hypot = (float) Math.sqrt(hypot2);
            // The centre is skipped to avoid dividing by zero; it gives (0, 0, 1).
            if (hypot > 0) {
                direction.x *= (Math.sin(hypot * Math.PI / 2)) / hypot;
                direction.y *= (Math.sin(hypot * Math.PI / 2)) / hypot;
            }
            direction.z = (float) Math.cos(hypot * Math.PI / 2);
        }

        return direction;
    }

    public static Point2D project(Vecteur3D direction) {
        Point2D projection = new Point2D();

        float zenith = (float) Math.acos(direction.getZ());
        // Straight up maps to the centre, which also avoids dividing by sin(0).
        if (zenith == 0) return projection;

        // Inverse of toDirection: the radius is zenith / (π/2), so the horizon lands at radius 1.
        float coeff = (float) (zenith / (Math.PI / 2.0));
        coeff = (float) (coeff / Math.sin(zenith));

        projection.x = direction.getX() * coeff;
        projection.y = direction.getY() * coeff;
        return projection;
    }


    public static float xyAzimuthNW(float x, float y) {
        // ce qui suit récupère l'azimuth à partir de ( x, y )
        // sachant que y va du Nord au Sud, et x de l'Ouest vers l'Est

        float azimuth = (float) Math.atan(x / y);


        // Brings the result into [0, 2π); x = 1, y = 1 gives π/4.
        if (y < 0)
            azimuth += Math.PI; // y negative: (cos(alpha) < 0) --> North -> South is 180°, etc...

        else if (x < 0)
            azimuth += 2.0 * Math.PI;

        return azimuth;
    }
}
