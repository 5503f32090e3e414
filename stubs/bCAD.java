/**
 * Stand-in for the CAD program's plug-in API: the view looks at the XY plane from above, and the
 * screen is an 800 x 600 window at 10 px a model unit with the model origin at pixel (400, 300), y up.
 */
public class bCAD {

    public static Tform getViewTform(long ctxt){
        return new Tform(new double[][]{{1, 0, 0, 0}, {0, 1, 0, 0}, {0, 0, 1, 0}});
    }

    public static Tform getScreenTform(long ctxt){
        return new Tform(new double[][]{{10, 0, 0, 400}, {0, -10, 0, 300}, {0, 0, 1, 0}});
    }
}
