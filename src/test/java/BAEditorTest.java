/*
 * Scripts each test through the host: events() swaps standard input for event lines and standard
 * output for a buffer that collects status and line output. restore() puts both back after each
 * test. Editor reopens its reader whenever System.in changes, so each events() call starts a fresh
 * script, even partway through a test. Model (x, y) shows on screen at pixel (400 + 10x, 300 −
 * 10y); that mapping gives every expected coordinate below. The ten-second timeout ends any pick
 * that keeps waiting.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Drives BAEditor through the stand-in host: events on standard input, drawing on standard output. */
@Timeout(10)
class BAEditorTest {

    private final PrintStream stdout = System.out;
    private final InputStream stdin = System.in;
    private ByteArrayOutputStream out;

    /**
     * The trailing newline ends the last event. With no arguments the script is one empty line,
     * which Editor ignores before reporting end of input as a right-click.
     */
    private void events(String... lines){
        System.setIn(new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes()));
        out = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer at once, so printed() sees everything
        // drawn so far.
        System.setOut(new PrintStream(out, true));
    }

    private String printed(){
        return out.toString();
    }

    @AfterEach
    void restore(){
        System.setOut(stdout);
        System.setIn(stdin);
    }

    @Test
    void getVertexReturnsTheClick(){
        // Because applyObjectSnap leaves points unchanged, the left click's coordinates are the
        // vertex itself.
        events("move 1 1 0", "left 1 2 0");
        double[] vertex = new double[3];
        assertTrue(BAEditor.getVertex(1, vertex, "Pick a vertex"));
        assertArrayEquals(new double[]{1, 2, 0}, vertex);
        assertTrue(printed().contains("status Pick a vertex"));
    }

    @Test
    void getAxisReturnsBothClicksAndRubberBandsFromTheFirst(){
        events("move 0 0 0", "left 0 0 0", "move 3 4 0", "left 3 4 0");
        double[] p1 = new double[3], p2 = new double[3];
        assertTrue(BAEditor.getAxis(1, p1, p2, "first", "second"));
        assertArrayEquals(new double[]{0, 0, 0}, p1);
        assertArrayEquals(new double[]{3, 4, 0}, p2);
        String s = printed();
        assertTrue(s.indexOf("status first") < s.indexOf("status second"));
        // The rubber band runs from the first point (0, 0), at pixel (400, 300), to the cursor at
        // (3, 4), which maps to (430, 260).
        assertTrue(s.contains("line 400 300 430 260"));
    }

    @Test
    void getRadiusGivesModelDistanceAndScreenRadius(){
        events("move 3 4 0", "left 3 4 0");
        double[] radius = new double[2];
        assertTrue(BAEditor.getRadius(1, new double[]{0, 0, 0}, radius, BAEditor.cType_Circle, "radius"));
        // The model distance from (0, 0) to (3, 4) is sqrt(9 + 16) = 5, and at 10 px a unit the
        // screen radius is 50.
        assertArrayEquals(new double[]{5, 50}, radius, 1e-9);
    }

    @Test
    void getRadiusWithRadiiGivesTheClickedPointToo(){
        events("move 4 5 0", "left 4 5 0");
        double[] point = new double[3], radius = new double[2];
        // From the centre (1, 1) to (4, 5) the offsets are again 3 and 4, so both radii match the
        // test above.
        assertTrue(BAEditor.getRadius(1, new double[]{1, 1, 0}, point, radius, BAEditor.cType_Circle, "radius"));
        assertArrayEquals(new double[]{4, 5, 0}, point);
        assertArrayEquals(new double[]{5, 50}, radius, 1e-9);
    }

    @Test
    void callersOwnPickFillsClicks(){
        events("left 2 1 0", "move 5 3 0", "left 5 3 0");
        BAEditor editor = new BAEditor(1, 2);
        editor.initCursorTypes(BAEditor.cType_Rectangle, false, true);
        editor.initMessages(new String[]{"first corner", "opposite corner"});
        assertTrue(BAEditor.runBAEditor(editor, false));
        assertArrayEquals(new double[]{2, 1, 0}, editor.clicks[0]);
        assertArrayEquals(new double[]{5, 3, 0}, editor.clicks[1]);
        // The first corner (2, 1) maps to (420, 290) and the cursor (5, 3) to (450, 270). The
        // first two rectangle edges join them through the corner (450, 290).
        assertTrue(printed().contains("line 420 290 450 290\nline 450 290 450 270\n"));

        // The host delivers the click before runBAEditor reaches its wait.
        events("left 1 1 0");
        // Sleeping after delivery starts lets the click be handled before runBAEditor waits; the
        // pick must still report success.
        BAEditor fast = new BAEditor(1, 1){
            public void runEditor(){
                super.runEditor();
                try{ Thread.sleep(300); } catch (InterruptedException e){ }
            }
        };
        assertTrue(BAEditor.runBAEditor(fast, false));

        // A point fired into an editor made with a listener completes the pick without runBAEditor.
        BAEditor fired = new BAEditor(1, new Object());
        fired.initSelAmount(1, false);
        fired.fireSelect(new double[]{1, 1, 0});
        assertTrue(fired.result);
    }

    @Test
    void drawCursorDrawsEveryPhantomWhoseBitIsSetWithCrosshairAndBox(){
        events();
        BAEditor editor = new BAEditor(1, 2);
        editor.initCursorTypes(BAEditor.cType_Line | BAEditor.cType_Rectangle | BAEditor.cType_Circle, true, true);
        editor.initMessages(new String[]{"first", "second"});
        // Firing the first point moves the pick to its second click, so the status shows the
        // second message.
        editor.fireSelect(new double[]{0, 0, 0});
        editor.onMouseMove(0, new double[]{3, 4, 0});
        editor.drawCursor(430, 260);
        String s = printed();
        assertTrue(s.startsWith("status second\nline 400 300 430 260\nline 400 300 430 300\n"), s);
        // circleRad is the screen radius: distance 5 from (0, 0) to (3, 4), times 10.
        assertEquals(50, editor.circleRad, 1e-9);
        // The segment starts 50 px below the centre pixel, so the circle is centred on the first
        // point.
        assertTrue(s.contains("line 400 350 404 349"));
        // The crosshair spans 4000 px each way from the cursor: 430 ± 4000 and 260 ± 4000.
        assertTrue(s.contains("line -3570 260 4430 260\nline 430 -3740 430 4260\n"));
        // The box has a half-size of 3 around (430, 260), giving edges at 427, 433, 257 and 263.
        assertTrue(s.endsWith("line 427 263 433 263\nline 433 263 433 257\nline 433 257 427 257\nline 427 257 427 263\n"));
    }

    @Test
    void protectedHelpersDrawForASubclass(){
        events("left 1 1 0");
        BAEditor editor = new BAEditor(1, 3);
        assertArrayEquals(new int[]{408, 294}, editor.drawLineOFantom(400, 300, 10, new double[]{0, 0, 0}, new double[]{3, 4, 0}));
        // With initCircleApp(2), a radius-10 circle prints as four chords joining the points 10 px
        // out on each axis.
        editor.initCircleApp(2);
        editor.drawCircleFantom(400, 300, 10.0);
        // The corner (1, 2) with width 3 and height 4 gives edges through (4, 2), (4, 6) and (1,
        // 6).
        editor.drawRectangleFantom(new int[]{1, 2}, 3, 4);
        editor.drawLineFantom(5, 6, 7, 8);
        assertEquals("line 400 300 408 294\n"
                + "line 400 310 410 300\nline 400 310 390 300\nline 400 290 390 300\nline 400 290 410 300\n"
                + "line 1 2 4 2\nline 4 2 4 6\nline 4 6 1 6\nline 1 6 1 2\n"
                + "line 5 6 7 8\n", printed());

        // After initState(1, 3), the fired point lands in clicks[1], and runBAEditor with true
        // keeps it and puts the scripted click in clicks[2].
        editor.initState(1, 3);
        editor.fireSelect(new double[]{9, 9, 0});
        assertTrue(BAEditor.runBAEditor(editor, true));
        assertArrayEquals(new double[]{9, 9, 0}, editor.clicks[1]);
        assertArrayEquals(new double[]{1, 1, 0}, editor.clicks[2]);
    }

    @Test
    void rightClickCancelsThePick(){
        // The right click after the first left cancels the pick, so the last left is never read.
        events("left 0 0 0", "right", "left 3 4 0");
        assertFalse(BAEditor.getAxis(1, new double[3], new double[3], "first", "second"));
    }

    @Test
    void runBAEditorFalseStartsAnewWhileTrueKeepsFiredPoints(){
        events("left 2 2 0", "left 3 3 0");
        BAEditor anew = new BAEditor(1, 2);
        anew.fireSelect(new double[]{1, 1, 0});
        // Passing false drops the point fired earlier, so both scripted clicks fill the slots.
        assertTrue(BAEditor.runBAEditor(anew, false));
        assertArrayEquals(new double[]{2, 2, 0}, anew.clicks[0]);
        assertArrayEquals(new double[]{3, 3, 0}, anew.clicks[1]);

        events("left 2 2 0");
        BAEditor kept = new BAEditor(1, 2);
        kept.fireSelect(new double[]{1, 1, 0});
        assertTrue(BAEditor.runBAEditor(kept, true));
        assertArrayEquals(new double[]{1, 1, 0}, kept.clicks[0]);
        assertArrayEquals(new double[]{2, 2, 0}, kept.clicks[1]);
    }

    @Test
    void noLimitRecordsNoClickAndEndsOnlyOnRightClick(){
        // initSelAmount(1, true) does not end the pick on clicks; only the right click ends it,
        // with false, and clicks[0] stays null.
        events("left 1 1 0", "left 2 2 0", "right");
        BAEditor editor = new BAEditor(1);
        editor.initSelAmount(1, true);
        assertFalse(BAEditor.runBAEditor(editor));
        assertNull(editor.clicks[0]);
    }

    @Test
    void fourArgumentInitCursorTypesSetsTheBoxOfEveryEditor(){
        events();
        BAEditor first = new BAEditor(1);
        try{
            // The box size set through one editor also changes the box of an editor made earlier:
            // 400 ± 5 and 300 ± 5.
            new BAEditor(1).initCursorTypes(BAEditor.cType_None, false, true, 5);
            first.drawCursor(400, 300);
            assertTrue(printed().startsWith("line 395 305 405 305\n"));
        }
        finally{
            // Setting the size back to 3 keeps later tests that expect a half-size of 3 working.
            first.initCursorTypes(BAEditor.cType_None, false, true, 3);
        }
    }

    @Test
    void statusFollowsTheCurrentClickAndStaysQuietWithoutItsMessage(){
        events();
        BAEditor editor = new BAEditor(1, 2);
        editor.drawCursor(400, 300);
        editor.initMessages(new String[]{"first"});
        editor.drawCursor(400, 300);
        editor.fireSelect(new double[]{0, 0, 0});
        editor.drawCursor(400, 300);
        // Split with −1 counts every occurrence, so exactly one status is printed. None appears
        // before the messages are set, and none appears at the second click, which has no message.
        assertEquals(1, printed().split("status", -1).length - 1);
        assertTrue(printed().contains("status first"));
    }
}
