package app.media.core.editor.module.feature.viewmodel

import android.app.Application
import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.media.core.common.data.model.MusicItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The device's music tracks and the one the user picked. */
class MusicViewModel(application: Application) : AndroidViewModel(application) {
    val musicList = MutableLiveData<List<MusicItem>>(emptyList())

    /** Row of the picked track; null while none is picked. */
    val selectedIndex = MutableLiveData<Int>()
    var selectedMusic: MusicItem? = null
        private set

    fun onItemClick(index: Int, item: MusicItem) {
        selectedMusic = item
        selectedIndex.value = index
    }

    /** Tracks MediaStore counts as music, by title. */
    fun queryMusic(): List<MusicItem> {
        val base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA
        )
        val items = ArrayList<MusicItem>()
        getApplication<Application>().contentResolver.query(
            base, projection, "${MediaStore.Audio.Media.IS_MUSIC} != ?", arrayOf("0"),
            MediaStore.Audio.Media.TITLE
        )?.use { c ->
            while (c.moveToNext()) {
                val uri = ContentUris.withAppendedId(base, c.getLong(0))
                items.add(MusicItem(c.getString(1), c.getString(2) ?: uri.toString(), uri))
            }
        }
        return items
    }
}

/**
 * Loads the tracks into [vm] off the main thread; when [preselect] is among them, that row starts
 * picked.
 */
fun MusicViewModelLoader(vm: MusicViewModel, preselect: Uri?): suspend CoroutineScope.() -> Unit = {
    val items = withContext(Dispatchers.IO) {
        try {
            vm.queryMusic()
        } catch (e: SecurityException) {
            emptyList()
        }
    }
    vm.musicList.value = items
    val index = items.indexOfFirst { preselect != null && it.uri == preselect }
    if (index >= 0) vm.onItemClick(index, items[index])
}
