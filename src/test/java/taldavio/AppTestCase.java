package taldavio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import net.taldavio.one.R;

import taldavio.activity.MainProductionActivity;
import taldavio.db.DatabaseHolder;
import taldavio.exec.Sensor2;
import taldavio.exec.TaskExecutor;
import taldavio.library.MusicLibrary;
import taldavio.library.ProgressEvent;
import taldavio.license.LicenseChecker;
import taldavio.services.DetectionService;
import taldavio.services.ScanService;
import taldavio.services.TaldaVioService;
import taldavio.stubs.BillingStandIn;
import taldavio.stubs.MediaProviderStandIn;
import taldavio.stubs.TempoServerStandIn;

/**
 * Runs the app as a phone would host it: Robolectric creates the application, and this base plays
 * the parts of the system that Robolectric leaves out: the media provider (stand-in over a music
 * folder), the online tempo database (stand-in on loopback) and the services' lifecycle (created
 * once, bound on request, given each start command).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestCase.StartRequests.class)
public abstract class AppTestCase {

	/**
	 * The app's own startService calls, in order. Robolectric lists each bind among the started
	 * services too, so the host takes its start commands from here: a bind only binds.
	 */
	@Implements(className = "android.app.ContextImpl")
	public static class StartRequests extends ShadowContextImpl {
		/**
		 * Static, so it outlives a test; startHost clears it.
		 */
		static final Queue<Intent> requests = new ConcurrentLinkedQueue<>();

		@Implementation
		@Override
		protected ComponentName startService(Intent service) {
			requests.add(service);
			// Still passes it on, so Robolectric records it as started.
			return super.startService(service);
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected Application app;
	protected File musicDir;
	protected TempoServerStandIn tempoServer;
	protected final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

	/** The music folder the media provider serves: a copy of the test songs. */
	protected File musicFolder() throws IOException {
		// A copy in a temporary folder, removed after each test, so the app's changes never touch
		// the test resources.
		File music = folder.newFolder("music");
		for (File file : new File("src/test/resources/music").listFiles()) {
			Files.copy(file.toPath(), new File(music, file.getName()).toPath());
		}
		return music;
	}

	@Before
	public void startHost() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Singletons outlive one test in Robolectric's sandbox: start each test afresh.
		setStatic(MusicLibrary.class, "instance", null);
		setStatic(TaskExecutor.class, "instance", null);
		setStatic(DatabaseHolder.class, "instance", null);
		setStatic(LicenseChecker.class, "purchased", false);
		BillingStandIn.setPaidForTest(false);
		Sensor2.initTypes();
		StartRequests.requests.clear();

		musicDir = musicFolder();
		MediaProviderStandIn.setFolder(musicDir);
		// "media" is the media store's authority, so the app's media queries reach this provider.
		Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");

		// Port 0 takes any free port.
		tempoServer = TempoServerStandIn.start(0);
		// commit writes at once, so the address is in place before the services are created.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("tempo_server_url", tempoServer.getUrl()).commit();

		// A phone has an accelerometer; the run service looks it up when it is created.
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		for (File file : musicDir.listFiles()) {
			// Each song gets a duration of 31000 ms and no preparation delay; the shadow player
			// rejects sources it does not know.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(31000, 0));
		}

		// Created and bindable before the activity starts and binds.
		host(ScanService.class);
		host(DetectionService.class);
		host(TaldaVioService.class);
	}

	@After
	public void stopHost() {
		tempoServer.stop();
		for (ServiceController<? extends Service> service : services.values()) {
			service.destroy();
		}
	}

	private void host(Class<? extends Service> serviceClass) {
		// Created once here; every bind then gets this same instance and binder.
		ServiceController<? extends Service> controller = Robolectric.buildService(serviceClass).create();
		services.put(serviceClass, controller);
		Intent intent = new Intent(app, serviceClass);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, serviceClass),
				controller.get().onBind(intent));
	}

	@SuppressWarnings("unchecked")
	protected <T extends Service> T service(Class<T> serviceClass) {
		return (T) services.get(serviceClass).get();
	}

	/** Runs what waits on the main looper and hands each started service its start command. */
	protected void pump() {
		// Start commands may start more services, so the queue is drained to empty, running the
		// looper after each.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started;
		while ((started = StartRequests.requests.poll()) != null) {
			// Every start command gets flags 0 and start id 1.
			services.get(startedClass(started)).withIntent(started).startCommand(0, 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private Class<?> startedClass(Intent intent) {
		for (Class<?> serviceClass : services.keySet()) {
			// Matched by class name; starting a service not hosted here throws.
			if (serviceClass.getName().equals(intent.getComponent().getClassName())) {
				return serviceClass;
			}
		}
		throw new IllegalStateException("No such service: " + intent);
	}

	/** Pumps until the condition holds; fails after the timeout. */
	protected void waitFor(String what, long timeoutMillis, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			pump();
			// Checked before the deadline, so a condition met on the last pump still passes.
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting for " + what);
			}
			// Gives other threads time between pumps.
			Thread.sleep(20);
		}
	}

	/** Starts the app's launcher activity as a phone does, and lets its scan and detection end. */
	protected MainProductionActivity startApp() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		AtomicBoolean detected = new AtomicBoolean();
		// Registered before the activity is built so the DONE event is not missed; once true it
		// stays true.
		TaskExecutor.getInstance().addListener(event -> detected.compareAndSet(false, "DONE".equals(((ProgressEvent) event).status)));
		MainProductionActivity activity = (MainProductionActivity) Robolectric.buildActivity(launcher, launch).setup().get();
		// Detection may still run after DONE, so the service is asked too.
		waitFor("the startup scan and detection", 30000, () -> detected.get() && !service(DetectionService.class).isDetecting());
		return activity;
	}

	/** The fragment on the given page of the main screen. */
	@SuppressWarnings("unchecked")
	protected static <T extends Fragment> T page(MainProductionActivity activity, int page) {
		// Exists only once the pager has made that page.
		return (T) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page);
	}

	/** Scans the music folder as the app does when it starts, and waits for the scan to end. */
	protected void scanLibrary() throws InterruptedException {
		app.startService(new Intent(app, ScanService.class));
		// Delivers the start command to the hosted scan service.
		pump();
		waitFor("the scan", 10000, () -> !service(ScanService.class).isScanning());
	}

	protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		// A null target sets a static field; setAccessible allows private ones.
		field.set(null, value);
	}
}
