/*
 * Runs four picks through BAEditor's static helpers, then one two-click rectangle pick built by
 * hand with cursor type and messages set before runBAEditor. Each pick blocks until it ends and
 * returns true on success. The example prints that flag with the points it filled in, so running
 * it against a scripted event stream shows every result in turn.
 */
import java.util.Arrays;

/**
 * Starts BAEditor as a plug-in of the CAD program would: each pick in turn, with the host's
 * events read from standard input (see README.md).
 */
public class PickExample {

    public static void main(String[] args){
        // bCAD's transforms ignore the context value, so any number works here.
        long ctxt = 1;
        double[] p1 = new double[3], p2 = new double[3], center = {0, 0, 0}, radius = new double[2];

        boolean ok = BAEditor.getVertex(ctxt, p1, "Pick a vertex");
        System.out.println("getVertex " + ok + " " + Arrays.toString(p1));

        ok = BAEditor.getAxis(ctxt, p1, p2, "Pick the first point of the axis", "Pick the second point of the axis");
        System.out.println("getAxis " + ok + " " + Arrays.toString(p1) + " " + Arrays.toString(p2));

        ok = BAEditor.getRadius(ctxt, center, radius, BAEditor.cType_Circle, "Pick the radius");
        System.out.println("getRadius " + ok + " " + Arrays.toString(radius));

        // p1 is reused, so the clicked point overwrites the axis's first point printed above.
        ok = BAEditor.getRadius(ctxt, center, p1, radius, BAEditor.cType_Circle, "Pick a point on the circle");
        System.out.println("getRadius " + ok + " " + Arrays.toString(p1) + " " + Arrays.toString(radius));

        BAEditor rectangle = new BAEditor(ctxt, 2);
        rectangle.initCursorTypes(BAEditor.cType_Rectangle, false, true);
        rectangle.initMessages(new String[]{"Pick the first corner", "Pick the opposite corner"});
        ok = BAEditor.runBAEditor(rectangle, false);
        // The clicks are printed only on success, because after a cancelled pick an entry may
        // still be null.
        System.out.println("rectangle " + ok + (ok ? " " + Arrays.toString(rectangle.clicks[0]) + " " + Arrays.toString(rectangle.clicks[1]) : ""));
    }
}
