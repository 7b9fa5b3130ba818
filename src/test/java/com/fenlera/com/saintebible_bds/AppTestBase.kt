package com.fenlera.com.saintebible_bds

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.fenlera.com.saintebible_bds.DL.BibleDatabase
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.fenlera.com.saintebible_bds.utils.ConstantBase
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric keeps static state between tests while each test gets a fresh Application: this
 * resets the process-wide objects the app keeps, and offers the waits that Room's executor needs.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun resetProcessState() {
        val field = BibleDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (field.get(null) as BibleDatabase?)?.close()
        field.set(null, null)
        ConstantBase.bookList = ArrayList()
        ConstantBase.categoryList = ArrayList()
        ConstantBase.verseByCategory = ArrayList()
        ConstantBase.mTTS = null
        ConstantBase.VersePosition = null
        ConstantBase.isContinuousReading = false
        for (name in listOf("mVerse", "mChapter", "mBook")) {
            CurrentSelected::class.java.getDeclaredField(name).apply { isAccessible = true }.set(CurrentSelected, null)
        }
        CurrentSelected.setContext(app)
    }

    /** A returning user: the introduction was seen and the first run is over. */
    fun returningUser() {
        ConfigOptions(app).apply {
            setTutorialShow(true)
            setFirstExecution()
            set_app_version(1)
        }
    }

    /**
     * Starts the app as its launcher does: SplashScreen (which loads the book list), then the
     * activity that it opens, as a returning user unless the test says otherwise.
     */
    fun startApp(): androidx.appcompat.app.AppCompatActivity {
        val splash = org.robolectric.Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        idleUntil({ splash.isFinishing })
        val intent = shadowOf(splash).nextStartedActivity
        val cls = Class.forName(intent.component!!.className).asSubclass(androidx.appcompat.app.AppCompatActivity::class.java)
        return org.robolectric.Robolectric.buildActivity(cls, intent).setup().get().also { idleFor(300) }
    }

    fun startPrincipal(): Principal {
        returningUser()
        return startApp() as Principal
    }

    /** Taps the row or button showing text under root, after laying out its lists so every row exists. */
    fun tapText(root: View, text: String) {
        idleUntil({
            views(root).filterIsInstance<RecyclerView>().forEach { it.laidOut() }
            views(root).filterIsInstance<TextView>().any { it.text.toString() == text }
        })
        var view: View = views(root).filterIsInstance<TextView>().first { it.text.toString() == text }
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        idleFor(300)
    }

    /** Runs the main looper while other threads (Room, coroutines, timers) work, until done() or 10 s. */
    fun idleUntil(done: () -> Boolean = { false }, millis: Long = 10_000): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    fun idleFor(millis: Long) {
        idleUntil(millis = millis)
    }

    fun <T> LiveData<T>.await(): T {
        var value: T? = null
        val observer = androidx.lifecycle.Observer<T> { value = it }
        observeForever(observer)
        idleUntil({ value != null })
        removeObserver(observer)
        return value!!
    }

    fun views(root: View): List<View> =
        if (root is ViewGroup) listOf(root) + (0 until root.childCount).flatMap { views(root.getChildAt(it)) }
        else listOf(root)

    fun texts(root: View): List<String> =
        views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /** Lays out a RecyclerView so that its rows exist, and returns it. */
    fun RecyclerView.laidOut(): RecyclerView {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
        return this
    }
}
