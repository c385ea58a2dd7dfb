/*
 * Sets up a Robolectric application the way FenvinorTech finds the board: a HuiduSupport
 * registered as the "fenvinor" system service, and ReceiverService's binder handed out for binds
 * to the toolbox component. Tests build one BoardHost, call connect to get a bound FenvinorTech,
 * and read what reached the service through the toolbox proxy.
 */
package cn.fenvinor.toolkit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.huidu.HuiduSupport;
import android.os.IBinder;
import android.os.Looper;

import cn.fenvinor.toolbox.IToolBoxService;
import cn.fenvinor.toolbox.service.ReceiverService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.concurrent.atomic.AtomicBoolean;

/** The host's part, as the board's firmware does it: the "fenvinor" system service and the toolbox service. */
final class BoardHost {
    final Application app = RuntimeEnvironment.getApplication();
    final HuiduSupport firmware = new HuiduSupport(app);
    final IToolBoxService toolbox;

    BoardHost() {
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("fenvinor", firmware);
        // onBind is called directly, and the one binder it returns backs both the bind
        // registration and the toolbox proxy, so both see the same service state.
        IBinder binder = Robolectric.setupService(ReceiverService.class).onBind(null);
        // Robolectric gives this binder to a bindService call naming this package and class.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(SdkConfigs.TOOLBOX_PKG, SdkConfigs.TOOLBOX_CLS), binder);
        toolbox = IToolBoxService.Stub.asInterface(binder);
    }

    /** Creates a FenvinorTech and runs the main looper until its CompleteConnection listener hears true. */
    FenvinorTech connect() throws InterruptedException {
        FenvinorTech tech = new FenvinorTech(app);
        awaitConnection(tech);
        return tech;
    }

    /**
     * Static so a test can wait for an instance it made itself, or wait again after a disconnect.
     */
    static void awaitConnection(FenvinorTech tech) throws InterruptedException {
        AtomicBoolean connected = new AtomicBoolean();
        // Each reported value is stored, so a later false would clear the flag again.
        tech.setCompleteConnectionListener(connected::set);
        // At most 500 rounds of a 10 ms sleep plus a main-looper idle, about 5 s of sleep; idling
        // is what runs the posted connection callback.
        for (int i = 0; i < 500 && !connected.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!connected.get()) throw new AssertionError("toolbox service not connected");
    }
}
