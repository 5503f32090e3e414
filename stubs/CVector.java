/** Stand-in for the CAD program's plug-in API: a 3D vector. */
public class CVector {

    public double[] vect;

    public CVector(double[] v){
        vect = v.clone();
    }

    public CVector(double x, double y, double z){
        vect = new double[]{x, y, z};
    }

    /** The distance between the two points. */
    public static double Len(CVector a, CVector b){
        return Math.sqrt((a.vect[0] - b.vect[0]) * (a.vect[0] - b.vect[0])
                + (a.vect[1] - b.vect[1]) * (a.vect[1] - b.vect[1])
                + (a.vect[2] - b.vect[2]) * (a.vect[2] - b.vect[2]));
    }

    public void Normalize(){
        Mult(1 / Len(this, new CVector(0, 0, 0)));
    }

    public void Mult(double s){
        for(int i = 0; i < 3; i++)
            vect[i] *= s;
    }
}
