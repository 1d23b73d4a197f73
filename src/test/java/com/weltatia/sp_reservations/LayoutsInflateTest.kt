/*
 * Finds the generated binding classes by listing their package folder on the test classpath. It
 * calls each class's static inflate through reflection inside a themed Robolectric activity.
 * Failures are collected with their class names instead of stopping at the first one. The joined
 * list is compared against an empty string, so one run names every broken layout.
 */
package com.weltatia.sp_reservations

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Every generated view binding inflates its layout with the app theme: a layout missing a bound
 * view, or holding one of another class, fails.
 */
@RunWith(RobolectricTestRunner::class)
class LayoutsInflateTest {

    @Test
    fun everyBindingInflatesItsLayout() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(R.style.Theme_Link) }
            .setup().get()
        val inflater = activity.layoutInflater
        // Reflection wraps thrown errors in InvocationTargetException, so the cause is reported
        // when there is one.
        val failures = bindingClasses().mapNotNull { binding ->
            runCatching { inflate(binding, inflater, FrameLayout(activity)) }
                .exceptionOrNull()?.let { "${binding.simpleName}: ${it.cause ?: it}" }
        }
        assertEquals("", failures.joinToString("\n"))
    }

    private fun inflate(binding: Class<*>, inflater: LayoutInflater, parent: ViewGroup) {
        // A binding without a one-argument inflate is inflated into the FrameLayout parent with
        // the two-argument form.
        val plain = binding.methods.firstOrNull { it.name == "inflate" && it.parameterCount == 1 }
        if (plain != null) {
            plain.invoke(null, inflater)
        } else {
            binding.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java)
                .invoke(null, inflater, parent)
        }
    }

    private fun bindingClasses(): List<Class<*>> {
        // The !! calls fail the test at once when the binding folder cannot be found or listed as
        // a plain directory.
        val folder = javaClass.classLoader!!.getResource("com/weltatia/sp_reservations/databinding")!!
        // Sorting keeps the order of the failure list the same from run to run.
        return File(folder.toURI()).list()!!.filter { it.endsWith("Binding.class") }.sorted()
            .map { Class.forName("com.weltatia.sp_reservations.databinding." + it.removeSuffix(".class")) }
    }
}
