package pl.lanvilia.atbwificonfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Works the app through its launcher activity, against module stand-ins on loopback addresses. */
@RunWith(RobolectricTestRunner.class)
public class mainTest {
    private static final String ONE = "true [IsInitialized=true, remote_ip=127.0.0.1, remote_port=48899, name=ModuleOne, tcp_udp=UDP, cln_srv=Server]";
    private ActivityController<main> controller;
    private main app;
    /**
     * Filled in by pick's runnable when it finds the dialog, and read by the test after click
     * returns.
     */
    private volatile String listTitle;
    private volatile CharSequence[] listItems;

    @BeforeClass
    public static void startModules() throws Exception {
        // Only ModuleOne reports access points; the lines follow the scan format
        // <ch>,<ssid>,<bssid>,<auth>/<encr>,<signal>.
        startModule("127.0.0.1", "ModuleOne", "LANVILIA-01", "1,HomeNet,AA:BB:CC:00:00:01,WPA2PSK/TKIPAES,40", "6,Office,AA:BB:CC:00:00:02,OPEN/NONE,90");
        startModule("127.0.0.2", "ModuleTwo", "LANVILIA-02");
        // Its CID does not start with LANVILIA, and foreignModuleEndsTheApp expects the app to be
        // killed.
        startModule("127.0.0.3", "Foreign", "OTHER-03");
        // An empty name makes this module's discovery reply end in a comma.
        startModule("127.0.0.4", "", "LANVILIA-04");
        // Gives the module threads time to bind their sockets before the first test sends to them.
        Thread.sleep(500);
    }

    private static void startModule(String... args) {
        Thread module = new Thread(() -> {
            try {
                // Blocks forever in the module's receive loop.
                wifimodule.WifiModule.main(args);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The modules never return, so daemon threads let the JVM exit when the tests end.
        module.setDaemon(true);
        module.start();
    }

    @Before
    public void create() {
        // setup runs create, start and resume, so the views and _wifi exist when this returns.
        controller = Robolectric.buildActivity(main.class).setup();
        app = controller.get();
    }

    @After
    public void destroy() {
        controller.destroy();
    }

    /** Types the IP, clicks the button and returns what the TextView shows next. */
    private String click(String ip, Button button) throws Exception {
        app._txtip.setText(ip);
        // Cleared so that waitFor waits for this click's result, not one left from an earlier
        // click.
        app._lblresult.setText("");
        button.performClick();
        waitFor(() -> app._lblresult.getText().length() > 0);
        return app._lblresult.getText().toString();
    }

    /** Idles the main looper in small steps while replies come in on the socket's thread. */
    private void waitFor(BooleanSupplier done) throws Exception {
        // Up to 150 rounds, so at least 1.5 s of real time and 15 s of looper time. idleFor
        // advances the paused looper's clock, so delayed posts such as Timer ticks become due and
        // time-outs can fire.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("no result", done.getAsBoolean());
    }

    /** From another thread, picks item (or cancels, when negative) in the next list dialog. */
    private void pick(int item) {
        AtomicBoolean picked = new AtomicBoolean();
        // click blocks the test thread inside InputList's own message loop, so the dialog can only
        // be answered by messages posted from another thread for that loop to dispatch.
        new Thread(() -> {
            Handler main = new Handler(Looper.getMainLooper());
            // Up to 300 posts 20 ms apart, about 6 s; picked stops both the loop and any runnables
            // already queued.
            for (int i = 0; i < 300 && !picked.get(); i++) {
                main.post(() -> {
                    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                    if (picked.get() || dialog == null || !dialog.isShowing() || dialog.getListView() == null)
                        return;
                    picked.set(true);
                    listTitle = shadowOf(dialog).getTitle().toString();
                    listItems = shadowOf(dialog).getItems();
                    // A negative item cancels the dialog, which dismisses it, and InputList then
                    // returns -1.
                    if (item < 0)
                        dialog.cancel();
                    else
                        shadowOf(dialog).clickOnItem(item);
                });
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }).start();
    }

    @Test
    public void searchListsModulesAndChecksThePickedOne() throws Exception {
        // pick goes first because click does not return until a result is shown.
        pick(0);
        assertEquals(ONE, click("127.0.0.1", app._btnsearch));
        assertEquals("Choose WiFi module:", listTitle);
        assertArrayEquals(new CharSequence[] {"ModuleOne"}, listItems);
    }

    @Test
    public void connectChecksTheModuleWithoutAList() throws Exception {
        assertEquals(ONE, click("127.0.0.1", app._btnconnect));
        assertEquals("true [IsInitialized=true, remote_ip=127.0.0.2, remote_port=48899, name=ModuleTwo, tcp_udp=UDP, cln_srv=Server]",
                click("127.0.0.2", app._btnconnect));
        // Connect goes straight to the module, so no list dialog was ever shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        app._txtip.setText("");
        // An empty IP is rejected with a toast at once, so there is nothing to wait for.
        app._btnconnect.performClick();
        assertEquals("Connect - bad IP", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noModuleOrAShortReplyTimesOut() throws Exception {
        String timeout = "false [IsInitialized=true, remote_ip=, remote_port=, name=timeout, tcp_udp=, cln_srv=]";
        assertEquals(timeout, click("127.0.0.9", app._btnconnect));
        assertEquals(timeout, click("127.0.0.4", app._btnsearch));
    }

    @Test
    public void foreignModuleEndsTheApp() throws Exception {
        app._txtip.setText("127.0.0.3");
        app._btnconnect.performClick();
        // Passes once the process is recorded as killed.
        waitFor(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void scanListsAccessPointsStrongestFirst() throws Exception {
        // Connecting first makes ModuleOne the module that the scan goes to.
        assertEquals(ONE, click("127.0.0.1", app._btnconnect));
        pick(1);
        // The list is sorted by signal, strongest first: Office (90) comes before HomeNet (40), so
        // item 1 picks HomeNet.
        assertEquals("[IsInitialized=true, signal=40, ssid=HomeNet, auth=WPA2PSK, encr=AES]", click("127.0.0.1", app._btnscan));
        assertEquals("Choose SSID", listTitle);
        assertArrayEquals(new CharSequence[] {"[ 90% ] Office", "[ 40% ] HomeNet"}, listItems);
        pick(-1);
        // Cancelling still raises a result, an empty item with signal 0.
        assertEquals("[IsInitialized=true, signal=0, ssid=, auth=, encr=]", click("127.0.0.1", app._btnscan));
    }

    @Test
    public void sendShowsTheModulesEcho() throws Exception {
        assertEquals(ONE, click("127.0.0.1", app._btnconnect));
        app._txtdata.setText("hello module");
        // The module sends data back unchanged, so the label shows what was typed.
        assertEquals("hello module", click("127.0.0.1", app._btnsend));
    }
}
