import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Stand-in for the CAD program's plug-in API: the editor base class. Events come from standard
 * input, one a line, in model coordinates: "move X Y Z", "left X Y Z" and "right". One reader
 * serves every run in turn; at the end of input a running editor gets a right-click.
 */
public class Editor {

    protected long ctxt;

    private volatile Thread events;

    private static InputStream in;
    private static BufferedReader reader;

    public Editor(long ctxt){
        this.ctxt = ctxt;
    }

    public void setStatusString(String s){
        System.out.println("status " + s);
    }

    public void drawLine(int x1, int y1, int x2, int y2){
        System.out.println("line " + x1 + " " + y1 + " " + x2 + " " + y2);
    }

    /** The stand-in drawing holds no objects, so the point stays as it is. */
    public void applyObjectSnap(double[] point){
    }

    /** Starts delivering events to this editor on a thread of its own and returns at once. */
    public void runEditor(){
        events = new Thread(this::deliverEvents);
        events.start();
    }

    public void exit(int code){
        events = null;
    }

    protected void onLButtonDw(int modifiers, double[] point){
    }

    protected void onRButtonDw(int modifiers, double[] point){
    }

    protected void onMouseMove(int modifiers, double[] point){
    }

    protected void drawCursor(int x, int y){
    }

    private void deliverEvents(){
        double[] last = new double[3];
        while(events == Thread.currentThread()){
            String line = nextEvent();
            if(line == null){
                onRButtonDw(0, last);
                return;
            }
            String[] w = line.trim().split("\\s+");
            if(w[0].equals("right")){
                onRButtonDw(0, last);
            }
            else if(w[0].equals("move") || w[0].equals("left")){
                last = new double[]{Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3])};
                if(w[0].equals("left")){
                    onLButtonDw(0, last.clone());
                    continue;
                }
                onMouseMove(0, last.clone());
                double[] s = new double[3];
                bCAD.getViewTform(ctxt).tform_Vector(s, last, false);
                bCAD.getScreenTform(ctxt).tform_Vector(s, s, false);
                drawCursor((int)s[0], (int)s[1]);
            }
        }
    }

    private static synchronized String nextEvent(){
        try{
            if(in != System.in){
                in = System.in;
                reader = new BufferedReader(new InputStreamReader(in));
            }
            return reader.readLine();
        }
        catch (IOException e){
            return null;
        }
    }
}
