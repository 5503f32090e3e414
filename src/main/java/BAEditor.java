/** A class to support more complex picking, such as line picking, circle
 *   picking, etc.  Return points only, no vector objects are created.
 */

public class BAEditor extends Editor {

    /**
     * The cursor type constants are distinct bits, so they can be ORed together, for example
     * cType_Line | cType_Circle; drawCursor tests each bit separately and draws every phantom
     * whose bit is set.
     */
    public static final int cType_None = 0;
    public static final int cType_Line = 1;
    public static final int cType_Rectangle = 16;
    public static final int cType_Circle = 256;

    /**
     * When set, drawCursor draws a full-screen crosshair through the cursor; crossType_Box instead
     * draws a small square around it.
     */
    public boolean crossType_Lines = false;
    public boolean crossType_Box = false;

    private int cursorType;

    /**
     * Half-size in pixels of the box cursor. It is static, so the four-argument initCursorTypes
     * changes it for every BAEditor instance.
     */
    private static int csz = 3;

    /**
     * Flips on each left click or fireSelect. While it is true, mouse moves update width and
     * height, and the line, rectangle and circle phantoms are drawn from localCorner.
     */
    protected boolean bCornerPlaced = false;
    protected boolean noLimitSelection = false;
    /**
     * localCorner holds the last picked point in screen coordinates, after the view and then the
     * screen transform; corner_point keeps the same point untransformed.
     */
    protected double[] localCorner = new double[3];
    protected double[] corner_point = new double[3];
    /**
     * Screen-space offset from localCorner to the cursor, updated by onMouseMove and used by
     * drawRectangleFantom.
     */
    protected double width = 0, height = 0;
    /**
     * Screen-space radius last computed by the circle phantom; it stays at its default until a
     * circle cursor has been drawn with a placed corner.
     */
    protected double circleRad;
    /**
     * circleApp is the number of sample points per quarter circle, and angle is the step between
     * them; initCircleApp keeps the two consistent.
     */
    private int circleApp = 10;
    private double angle = 1.0;
    /**
     * One row per expected click, filled in order by doSelect; each row is a clone of the picked
     * point.
     */
    protected double[][] clicks = null;
    private int maxPointsToEnter = 1;
    protected int curClick = 0;
    /**
     * messages[i] is shown in the status bar while the editor waits for click number i, so it is
     * indexed by curClick.
     */
    public String[] messages = null;
    public boolean result = false;
    private Object listener;


    /**
     * Resets the pick counter and reallocates clicks for amount points. noLimit true makes
     * doSelect record nothing, so the editor then ends only through a right-click.
     */
    public void initSelAmount(int amount, boolean noLimit){
     maxPointsToEnter = amount;
     clicks = new double[maxPointsToEnter][];
     noLimitSelection = noLimit;
     curClick = 0;
     bCornerPlaced = false;
    }

    //returns distance between center and point1, and set it center radius

    public static final boolean getRadius(long ctxt, double[] center, double[] _radius, int cursorType, String sInstruction){
        BAEditor circleRadEd = new BAEditor(ctxt);
        circleRadEd.initCursorTypes(cursorType, true, true);

        circleRadEd.initSelAmount(2, false);
        // fireSelect records center as clicks[0] and sets curClick to 1, so the user's single
        // click becomes clicks[1] and completes the two-point pick. For the same reason only
        // messages[1] is ever displayed.
        circleRadEd.fireSelect(center);//set the local corner and corner_point
        circleRadEd.messages = new String[2];
        circleRadEd.messages[1] = sInstruction;
        // Passing true keeps the pre-recorded center rather than resetting the counter.
        if(BAEditor.runBAEditor(circleRadEd, true)){
            // _radius[0] gets the model-space center-to-click distance; _radius[1] gets the
            // screen-space radius from the circle phantom.
            _radius[0] = CVector.Len(new CVector(center), new CVector(circleRadEd.clicks[1]));
            _radius[1] = circleRadEd.circleRad;
            return true;
        }
        else
            return false;
    }

    public static final boolean getRadius(long ctxt, double[] center, double[] point, double[] _radius, int cursorType, String sInstruction){
        BAEditor circleRadEd = new BAEditor(ctxt);
        circleRadEd.initCursorTypes(cursorType, true, true);

        circleRadEd.initSelAmount(2, false);
        circleRadEd.fireSelect(center);//set the local corner and corner_point
        circleRadEd.messages = new String[2];
        circleRadEd.messages[1] = sInstruction;
        if(BAEditor.runBAEditor(circleRadEd, true)){
            // Unlike the other overload, this one also returns the clicked point itself and writes
            // the two radii to _radius.
            System.arraycopy(circleRadEd.clicks[1], 0, point, 0, 3);
            _radius[0] = CVector.Len(new CVector(center), new CVector(circleRadEd.clicks[1]));
            _radius[1] = circleRadEd.circleRad;
            return true;
        }
        else
            return false;
    }


    public static final boolean getAxis(long ctxt, double[] P1, double[] P2, String s1, String s2){

        String[] messages = {s1, s2};
        BAEditor axisEd = new BAEditor(ctxt);
        // The line phantom rubber-bands from the first click to the cursor until the second click
        // ends the pick.
        axisEd.initCursorTypes(cType_Line, true, true);

        axisEd.initSelAmount(2, false);
        axisEd.initMessages(messages);

        if(BAEditor.runBAEditor(axisEd, true)){
            System.arraycopy(axisEd.clicks[0], 0, P1, 0, 3);
            System.arraycopy(axisEd.clicks[1], 0, P2, 0, 3);

            return true;
        }
        else
            return false;
    }

    public static final boolean getVertex(long ctxt, double[] vertex, String sInstruction){
        BAEditor vEd = new BAEditor(ctxt);
        // No phantom is drawn, only the crosshair and box, and the first click ends the editor.
        vEd.initCursorTypes(cType_None, true, true);

        vEd.initSelAmount(1, false);
        vEd.messages = new String[1];
        vEd.messages[0] = sInstruction;
        if(BAEditor.runBAEditor(vEd, true)){
            System.arraycopy(vEd.clicks[0], 0, vertex, 0, 3);
            return true;
        }
        else
            return false;

    }


    public void initCursorTypes(int cursorType, boolean crossType_Lines, boolean crossType_Box, int csz){
        this.crossType_Box = crossType_Box;
        this.crossType_Lines = crossType_Lines;
        this.cursorType = cursorType;
        BAEditor.csz = csz;
    }

    public void initCursorTypes(int cursorType, boolean crossType_Lines, boolean crossType_Box){
        this.crossType_Box = crossType_Box;
        this.crossType_Lines = crossType_Lines;
        this.cursorType = cursorType;
    }


    /**
     * Called with screen coordinates. It updates the status text for the current click, then draws
     * each enabled phantom and cursor shape.
     */
    protected void drawCursor(int x, int y){
        if(messages != null && messages.length > curClick)
            setStatusString(messages[curClick]);


            if((cursorType & BAEditor.cType_Line) == BAEditor.cType_Line)
                drawLineFantom(x,y);
            if((cursorType & BAEditor.cType_Rectangle) == BAEditor.cType_Rectangle)
                drawRectangleFantom();
            if((cursorType & BAEditor.cType_Circle) == BAEditor.cType_Circle)
                drawCircleFantom(x, y);
            if(crossType_Lines) {
                // A fixed 4000 pixels each way makes the crosshair span any normal window.
                drawLine(x - 4000, y, x + 4000, y);
                drawLine(x, y - 4000, x, y + 4000);
            }
            if(crossType_Box){
                drawLine(x - csz, y + csz, x + csz, y + csz);
                drawLine(x + csz, y + csz, x + csz, y - csz);
                drawLine(x + csz, y - csz, x - csz, y - csz);
                drawLine(x - csz, y - csz, x - csz, y + csz);
            }
    }

    protected void drawRectangleFantom(){
        // Draws the rectangle between the placed corner and the cursor; width and height may be
        // negative, which just flips the direction of drawing.
        if(bCornerPlaced){
            drawLine((int)localCorner[0], (int)localCorner[1], (int)localCorner[0] + (int)width, (int)localCorner[1] );
            drawLine((int)localCorner[0] + (int)width, (int)localCorner[1], (int)localCorner[0] + (int)width, (int)localCorner[1] + (int)height);
            drawLine((int)localCorner[0] + (int)width, (int)localCorner[1] +  (int)height , (int)localCorner[0], (int)localCorner[1] + (int)height);
            drawLine((int)localCorner[0], (int)localCorner[1] + (int)height, (int)localCorner[0],(int)localCorner[1]);
        }
    }

    public void initMessages(String[] messages){
        this.messages = messages.clone();
    }

    // Places the corner at the given point as if it had been clicked
    protected final void fireSelect(double[] point){
        // Does the same as onLButtonDw but without object snapping, so code can inject a point as
        // if it had been clicked.
        corner_point = point.clone();
        Tform projXform = bCAD.getViewTform(ctxt);
        Tform scrnXform = bCAD.getScreenTform(ctxt);
        projXform.tform_Vector(localCorner, corner_point, false);
        scrnXform.tform_Vector(localCorner, localCorner, false);

        bCornerPlaced = !bCornerPlaced;
        doSelect(point);
    }


    /**
     * Standalone variant that takes an explicit screen corner and size and does not read the
     * editor's state.
     */
    protected void drawRectangleFantom(int[] cor, int width, int height){
        drawLine(cor[0], cor[1], cor[0] + width, cor[1] );
        drawLine(cor[0] + width, cor[1], cor[0] + width, cor[1] + height);
        drawLine(cor[0] + width, cor[1] +  height , cor[0], cor[1] + height);
        drawLine(cor[0], cor[1] + height, cor[0],cor[1]);
    }

    protected void onRButtonDw(int modifiers, double[] point){
        // A right-click cancels the pick: result stays false and runBAEditor returns false.
        result = false;
        Exit();
    }


    public BAEditor(long ctxt){
        super(ctxt);
        // With noLimitSelection set, clicks are not recorded until initSelAmount(…, false) is
        // called, which every static helper here does.
        noLimitSelection = true;
        initCircleApp(20);
        initCursorTypes(cType_None, false, true);
    }

    public BAEditor(long ctxt, Object listener){
        super(ctxt);
        this.listener = listener;
        this.noLimitSelection = true;
        initCircleApp(20);
        initCursorTypes(cType_None, false, true);
    }

    /**
     * These constructors leave noLimitSelection at its default false, so clicks are recorded right
     * away into the preallocated array.
     */
    public BAEditor(long ctxt, int maxPointsToEnter){
        super(ctxt);
        this.maxPointsToEnter = maxPointsToEnter;
        clicks = new double[this.maxPointsToEnter][];
        initCircleApp(20);
        initCursorTypes(cType_None, true, true);
    }

    public BAEditor(long ctxt, Object listener, int maxPointsToEnter){
        super(ctxt);
        this.listener = listener;
        this.maxPointsToEnter = maxPointsToEnter;
        clicks = new double[this.maxPointsToEnter][];
        initCircleApp(20);
        initCursorTypes(cType_None, true, true);
    }

    public static final boolean runBAEditor(BAEditor editor, boolean keepPoints){
        // With false, a reused editor starts a new pick from click 0 and a false result. With
        // true, points placed earlier, such as by fireSelect, are kept.
        if(!keepPoints){//set the result to false and bCornerPlaced to false, force deletion of picked points
            editor.result = false;
            editor.bCornerPlaced = false;
            editor.curClick = 0;
        }

        return runBAEditor(editor);
    }

    public static final boolean runBAEditor(BAEditor editor){

        // A fresh lock object per run; Exit notifies it when the pick finishes or is cancelled.
        Object listener = new Object();
        editor.initListener(listener);

        synchronized(listener){//wait until the calling class notifies it
            // runEditor returns at once, so the wait below is what blocks the caller until Exit
            // runs; it is started under the lock, so Exit cannot notify before the wait.
            editor.runEditor();//All events are handled through this class, which gets instantly returned
            try{
                listener.wait();
            }
            catch (InterruptedException e){
                // An interruption is reported as a failed pick.
                return false;
            }
        }

        return editor.result;//return success or failure, decided by the success of the editor
    }

    protected void onLButtonDw(int modifiers, double[] point){
        // The point goes through applyObjectSnap before it is cloned, so what is stored and
        // transformed is whatever that call leaves in the array.
        applyObjectSnap(point);
        corner_point = point.clone();
        Tform projXform = bCAD.getViewTform(ctxt);
        Tform scrnXform = bCAD.getScreenTform(ctxt);
        projXform.tform_Vector(localCorner, corner_point, false);
        scrnXform.tform_Vector(localCorner, localCorner, false);

        bCornerPlaced = !bCornerPlaced;
        doSelect(point);
    }

    public void initListener(Object listener){
        this.listener = listener;
    }

    protected final void doSelect(double[] pt){
        // Returning here means no click counts toward completion.
        if(noLimitSelection)
            return;

        clicks[curClick] = pt.clone();

        // Example: with maxPointsToEnter 2, the first click stores clicks[0] and curClick becomes
        // 1; the second stores clicks[1], curClick reaches 2 and the editor exits with result
        // true.
        if(++curClick >= maxPointsToEnter){
            result = true;
            Exit();
        }
    }




    protected final int[] drawLineOFantom(int curx, int cury, double length, double[] fPoint, double[] sPoint){
        CVector vector;
        // (dy, -dx) of the segment from fPoint to sPoint is perpendicular to it in the XY plane.
        // It is normalised and scaled to length, then drawn from the cursor; the end point is
        // returned.
        vector = new CVector(sPoint[1] - fPoint[1], fPoint[0] - sPoint[0], 0);//perpendicular vector

        int[] position = new int[2];
        vector.Normalize();
        vector.Mult(length);
        position[0] = curx + (int)vector.vect[0];
        position[1] = cury + (int)vector.vect[1];
        drawLine(curx, cury, position[0], position[1]);
        return position;
    }

    protected void drawCircleFantom(int cX, int cY, double _radius){
        int xi, yi, lxi = 0, lyi = 0;

        // Computes only the first quadrant and mirrors each segment into the other three by
        // flipping the signs of x and y.
        for(int i = 0; i < circleApp; i++){
            // Example: with circleApp 20, angle is PI/38, so i runs from 0 to 19 and angle*i goes
            // from 0 to exactly PI/2.
            xi = (int)(_radius * Math.cos(angle * i));
            yi = (int)(_radius * Math.sin(angle * i));
            if(i > 0){
                drawLine(cX + xi, cY + yi, cX + lxi, cY + lyi);
                drawLine(cX - xi, cY + yi, cX - lxi, cY + lyi);
                drawLine(cX - xi, cY - yi, cX - lxi, cY - lyi);
                drawLine(cX + xi, cY - yi, cX + lxi, cY - lyi);
            }
            lxi = xi;
            lyi = yi;
        }
    }

    protected void drawCircleFantom(int cX, int cY, int _rX, int _rY){
        int xi, yi, lxi = 0, lyi = 0;
        // The radius is the pixel distance from the center to the cursor, stored in circleRad so
        // getRadius can report it.
        circleRad = Math.sqrt((cX - _rX) * (cX - _rX) + (cY - _rY) * (cY - _rY));
        for(int i = 0; i < circleApp; i++){
            xi = (int)(circleRad * Math.cos(angle * i));
            yi = (int)(circleRad * Math.sin(angle * i));
            if(i > 0){
                drawLine(cX + xi, cY + yi, cX + lxi, cY + lyi);
                drawLine(cX - xi, cY + yi, cX - lxi, cY + lyi);
                drawLine(cX - xi, cY - yi, cX - lxi, cY - lyi);
                drawLine(cX + xi, cY - yi, cX + lxi, cY - lyi);
            }
            lxi = xi;
            lyi = yi;
        }
    }

    protected void drawCircleFantom(int cX, int cY){
        // The placed corner is the center and the cursor sets the radius.
        if(bCornerPlaced)
            drawCircleFantom((int)localCorner[0], (int)localCorner[1], cX, cY);

    }

    protected void drawLineFantom(int sX, int sY, int eX, int eY){
        drawLine(sX, sY, eX, eY);
    }


    protected void drawLineFantom(int curx, int cury){
        if(bCornerPlaced)
            drawLine((int)localCorner[0], (int)localCorner[1], curx, cury);
    }

    protected void onMouseMove(int modifiers, double[] point){
        // Without a placed corner there is nothing to rubber-band.
        if(!bCornerPlaced)
            return;

        Tform projXform = bCAD.getViewTform(ctxt);
        Tform scrnXform = bCAD.getScreenTform(ctxt);

        // The passed array is overwritten in place with its screen coordinates.
        projXform.tform_Vector(point, point, false);
        scrnXform.tform_Vector(point, point, false);

        width = point[0] - localCorner[0];
        height = point[1] - localCorner[1];



    }

    /**
     * Does not reallocate clicks, so maxPoints must not exceed clicks.length or doSelect will
     * index past the end of the array.
     */
    protected void initState(int curClk, int maxPoints){
        curClick = curClk;
        maxPointsToEnter = maxPoints;
    }

    protected final void initCircleApp(int _circleApp){
        circleApp = _circleApp;
        // Spreads circleApp points over a quarter turn, so the last sample lands on PI/2;
        // circleApp must be at least 2.
        angle = Math.PI / (2 * (circleApp - 1));
    }
// Utility function: To exit immediately from the editor.
    private void Exit() {
        // Clears the placed corner so no phantom remains, ends the editor, then wakes the thread
        // waiting in runBAEditor.
        bCornerPlaced = false;
        exit(0);
        synchronized(listener) {
            listener.notify();
        }
    }

}
