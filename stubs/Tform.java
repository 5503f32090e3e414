/** Stand-in for the CAD program's plug-in API: an affine transform, rows of a 3 x 4 matrix. */
public class Tform {

    private final double[][] m;

    public Tform(double[][] m){
        this.m = m;
    }

    /** Writes src transformed into dst, as a point or, with asVector, as a direction; dst and src may be one array. */
    public void tform_Vector(double[] dst, double[] src, boolean asVector){
        double x = src[0], y = src[1], z = src[2];
        for(int i = 0; i < 3; i++)
            dst[i] = m[i][0] * x + m[i][1] * y + m[i][2] * z + (asVector ? 0 : m[i][3]);
    }
}
