package app.settings.base

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * The app's one base activity. setupToolbar() makes the Toolbar in the content view the action
 * bar with an Up arrow; when it is called before setContentView, that happens once the content
 * is set. Titles go through Activity.title, which the action bar shows whenever it is set up.
 * The Up arrow (android.R.id.home) acts as back.
 */
abstract class BaseActivity : AppCompatActivity() {
    private var wantsToolbar = false
    private var contentSet = false
    private var toolbarBound = false

    /** The ad placement of this screen; blank means none. */
    open fun placement(): String = ""

    fun setupToolbar() {
        wantsToolbar = true
        if (contentSet) bindToolbar()
    }

    fun initToolbar() = setupToolbar()

    fun setupTitle(title: CharSequence) = setToolbarTitle(title)

    fun setToolbarTitle(title: CharSequence) {
        this.title = title
        supportActionBar?.title = title
    }

    fun showMessage(message: CharSequence) = setToolbarTitle(message)

    override fun onContentChanged() {
        super.onContentChanged()
        contentSet = true
        if (wantsToolbar) bindToolbar()
    }

    private fun bindToolbar() {
        if (toolbarBound) return
        val toolbar = findToolbar(findViewById(android.R.id.content)) ?: return
        toolbarBound = true
        if (supportActionBar == null) setSupportActionBar(toolbar) else toolbar.title = title
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun findToolbar(view: View?): Toolbar? {
        if (view is Toolbar) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findToolbar(view.getChildAt(i))?.let { return it }
        }
        return null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
