/*
 * Shows a vertical list of background music items held by MusicViewModel, lets the user pick one,
 * and returns the pick to the calling screen. onCreate binds the layout to the view model,
 * attaches MusicAdapter, and starts loading by running MusicViewModelLoader in the view model's
 * coroutine scope. Each new selectedIndex value redraws the whole list and enables the save menu
 * item. Save puts the selected item's name, uriPath and uri into the result intent and finishes;
 * until a selection arrives, the save item stays disabled and grey.
 */
package com.synerix.android.lib.media.editor.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.media.core.common.data.model.MusicItem
import app.ui.dialog.analytics.Analytics
import app.media.decoder.core.ui.BaseMediaActivity
import app.media.core.editor.module.feature.databinding.MediaBGMListBinding
import app.media.core.editor.module.feature.diff.EmptyMusicItemComparator
import app.media.core.editor.module.feature.viewmodel.MusicViewModel
import app.media.core.editor.module.feature.viewmodel.MusicViewModelLoader
import kotlinx.android.synthetic.main.activity_video_bgm_list.*
import kotlinx.coroutines.launch
import screen.recorder.video.edit.pro.BR
import screen.recorder.video.edit.pro.R

class MediaBGMListActivity : BaseMediaActivity() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * ViewModelProvider(this) scopes the view model to this activity, so the same instance and its
     * loaded list survive a configuration change.
     */
    private val musicViewModel by lazy {
        ViewModelProvider(this).get<MusicViewModel>(MusicViewModel::class.java)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: MediaBGMListBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_video_bgm_list)
        binding.viewModel = musicViewModel
        binding.lifecycleOwner = this
        bgmRv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        bgmRv.adapter = MusicAdapter(musicViewModel)
        // A full notifyDataSetChanged is used because each row works out its selected flag in
        // onBindViewHolder, so both the old and the new selected rows must rebind.
        musicViewModel.selectedIndex.observe(this, Observer<Int> {
            bgmRv.adapter?.notifyDataSetChanged()
            setSaveEnabled(true)
        })
        initToolbar(tool_bar, null)
        tool_bar.inflateMenu(R.menu.menu_main)
        // Must run after inflateMenu, since setSaveEnabled reads item 0 of the toolbar menu.
        setSaveEnabled(false)
        //菜单栏保存按钮点击
        tool_bar.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                // With nothing selected the tap does nothing, and the listener still reports the
                // click as handled.
                R.id.save_music -> if (musicViewModel.selectedMusic != null) {
                    val intent = Intent()
                    // The caller reads these three extras under the keys "name", "uriPath" and
                    // "uri"; any null value is put as-is.
                    intent.putExtra("name", musicViewModel.selectedMusic?.name)
                    intent.putExtra("uriPath", musicViewModel.selectedMusic?.uriPath)
                    intent.putExtra("uri", musicViewModel.selectedMusic?.uri)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
            // Returns true for every menu item, so no click is passed on to other handlers.
            true
        }

        window.statusBarColor = this.resources.getColor(R.color.black)
        // The loader object is passed as the coroutine body and gets null as its second argument.
        musicViewModel.viewModelScope.launch(block = MusicViewModelLoader(musicViewModel, null))
        Analytics.logEvent("r_6_4_2video_editpage_bgm_add")
    }

    private fun setSaveEnabled(enable: Boolean) {
        // Assumes the save item is the first item in menu_main.
        val menuItem = tool_bar.menu.getItem(0).apply {
            isEnabled = enable
        }
        //更新Menu标题
        val spanString = SpannableString(menuItem.title)
        if (enable) {
            spanString.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.white)),
                0,
                spanString.length,
                0
            )
        } else {
            spanString.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.gray)),
                0,
                spanString.length,
                0
            )
        }
        menuItem.title = spanString
        // Asks the toolbar to redraw so the new title colour shows.
        tool_bar.postInvalidate()
    }

    /**
     * bgm列表ItemView
     */
    class MusicViewHolder(
        val binding: ViewDataBinding,
        val viewModel: MusicViewModel,
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * bgm列表Adapter
     */
    inner class MusicAdapter(private val musicViewModel: MusicViewModel) :
        ListAdapter<MusicItem, RecyclerView.ViewHolder>(
            EmptyMusicItemComparator
        ) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder {
            // Inflated as a generic ViewDataBinding, so onBindViewHolder sets every value through
            // BR ids rather than typed fields.
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context),
                R.layout.edit_music_item_layout,
                parent,
                false
            )
            return MusicViewHolder(binding, musicViewModel)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as MusicViewHolder).apply {
                // Reads from the list last submitted to this ListAdapter.
                val media = getItem(position)
                binding.setVariable(BR.viewModel, viewModel)
                binding.setVariable(BR.media, media)
                // If the name is null or empty, the file name taken from uriPath is shown instead.
                var songDesc = media.name
                if (TextUtils.isEmpty(songDesc)) {
                    songDesc = extractSongDesc(media.uriPath)
                }
                binding.setVariable(BR.songDesc, songDesc)
                // The selected flag is true only when selectedIndex has a value equal to this
                // position; with no selection, no row is marked.
                binding.setVariable(BR.index, position)
                viewModel.selectedIndex.value.let { selectIndex ->
                    binding.setVariable(BR.selected, selectIndex != null && position == selectIndex)
                }
                //当Item对应的binding对象内部包含的observable对象属性发生变化的时候，更新item的布局显示
                binding.executePendingBindings()
            }
        }

        /**
         * 从path截取bgm文件名
         */
        fun extractSongDesc(path: String): String {
            // Takes the text after the last slash: "/music/a.mp3" gives "a.mp3", while "track" (no
            // slash) or "dir/" (ends with a slash) gives "default song".
            val startIndex = path.lastIndexOf('/')
            return if (startIndex < 0 || startIndex + 1 >= path.length) {
                "default song"
            } else {
                path.substring(startIndex = startIndex + 1)
            }
        }

    }
}
