/*
 * Edits one subtitle's text, color, opacity, typeface and alignment by writing each change
 * straight into editingModel and posting it to the shared EditorViewModel's actions as a
 * DOING_MODIFY pair. onViewCreated wires the toolbar, the color row, the opacity bar and the
 * typeface grid. The text field's first global layout then fills it, attaches the text watcher,
 * starts observing actions and opens the keyboard. Save keeps a non-blank model in
 * styleViewModel.savedModels, posts FINISH_MODIFY and logs analytics per changed attribute, while
 * cancel copies five fields back from originalModel. Both paths, and any FINISH_MODIFY or
 * FINISH_NEW the observer sees, hide the keyboard and ask EditActivity to close this screen.
 */
package app.subtitle.style

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.editor.ratio.EditAction
import app.editor.ratio.EditorViewModel
import app.subtitle.style.model.Alignment
import app.subtitle.style.model.SubtitleModel
import app.subtitle.style.model.SubtitleStyleViewModel
import app.subtitle.style.model.TypefaceItem
import app.ui.binding.SubtitleBindingBase
import app.ui.dialog.analytics.Analytics
import app.ui.dialog.LogUtil
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale
import kotlin.math.roundToInt
import screen.recorder.video.edit.pro.R

class SubtitleStyleFragment : Fragment(), ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Both view models are scoped to the activity, so actions is the same stream that EditActivity
     * and other editor screens post to and observe.
     */
    private val styleViewModel by activityViewModels<SubtitleStyleViewModel>()
    private val editViewModel by activityViewModels<EditorViewModel>()

    /**
     * Set only between onCreateView and onDestroyView; every helper returns early when it is null,
     * so callbacks that arrive after the view is gone do nothing.
     */
    private var binding: SubtitleBindingBase? = null

    // Both models are handed in from outside before the view is created.
    var originalModel: SubtitleModel? = null
    /**
     * Every control mutates this same instance in place and posts it. Cancel dereferences
     * originalModel with !! whenever editingModel is set, and onViewCreated does the same with
     * editingModel.
     */
    var editingModel: SubtitleModel? = null

    /**
     * Opacity is shown as a locale percent of a 0..1 fraction: opacity 0.37 becomes 37, and
     * format(0.37f) gives "37%" in an English locale.
     */
    private val percentFormat = NumberFormat.getPercentInstance(Locale.getDefault())

    /**
     * Only onTextChanged acts. The watcher is attached in onGlobalLayout after setText, so filling
     * the field initially does not post a modification.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Without a model the keystroke is logged at error level and dropped; the field still
            // shows the typed text.
            val subtitleModel = editingModel ?: kotlin.run {
                if (LogUtil.isLoggable(Log.ERROR)) {
                    Log.e(LogUtil.TAG, "method->addTextChangedListener preSubtitleModel is null")
                }
                return
            }

            // A null CharSequence is stored as an empty string, so the model text is never set to
            // null here.
            subtitleModel.text = s?.toString() ?: ""
            editViewModel.actions.setValue(EditAction.DOING_MODIFY to subtitleModel)
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * Reacts only to finish actions, which may come from elsewhere in the editor; its own
     * DOING_MODIFY posts and every other action fall through to the empty branch.
     */
    private val modelObserver = object : Observer<Pair<EditAction, SubtitleModel>> {
        override fun onChanged(it: Pair<EditAction, SubtitleModel>) {
            when (it.first) {
                EditAction.FINISH_MODIFY, EditAction.FINISH_NEW -> {
                    hideKeyboard()
                    (activity as? EditActivity)?.closeSubtitleStyle()
                }
                else -> {
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        val binding = DataBindingUtil.inflate<SubtitleBindingBase>(
            inflater,
            R.layout.fragment_subtitle_style,
            container,
            false
        )
        this.binding = binding
        binding.lifecycleOwner = this
        return binding.root
    }

    /**
     * The observer is registered against the activity, not this view, so it must be removed here
     * or it would keep closing the screen after the view is destroyed.
     */
    override fun onDestroyView() {
        editViewModel.actions.removeObserver(modelObserver)
        binding?.subtitleEditText?.removeTextChangedListener(textWatcher)
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A null binding means the view is already torn down, so no listeners are wired.
        val binding = binding ?: return

        // Filling the text field and showing the keyboard wait for the field's first layout; see
        // onGlobalLayout.
        binding.subtitleEditText.viewTreeObserver.addOnGlobalLayoutListener(this)
        // Cancel drops the observer first for the same reason as save below. It then restores
        // alignment, color, opacity, typeface and text onto the same instance, so anything already
        // holding that model sees the old values.
        binding.cancelImageView.setOnClickListener {
            editViewModel.actions.removeObserver(modelObserver)
            editingModel?.let {
                val originalModel = originalModel!!
                editingModel = it.apply {
                    alignment = originalModel.alignment
                    color = originalModel.color
                    opacity = originalModel.opacity
                    typeface = originalModel.typeface
                    text = originalModel.text
                }
                // Membership in savedModels decides the outcome: a model that was saved earlier is
                // finished with its restored values, while one that never went through save takes
                // the REMOVE_FROM_OTHER then IDLE path.
                if (styleViewModel.savedModels.contains(it)) {
                    editViewModel.actions.setValue(EditAction.FINISH_MODIFY to it)
                } else {
                    editViewModel.actions.setValue(EditAction.REMOVE_FROM_OTHER to it)
                    editViewModel.actions.setValue(EditAction.IDLE to it)
                }
            }
            hideKeyboard()
            (activity as? EditActivity)?.closeSubtitleStyle()
        }
        binding.saveImageView.setOnClickListener {
            // The observer is removed before FINISH_MODIFY is posted. Otherwise modelObserver
            // would react to it too, and hideKeyboard and closeSubtitleStyle would run a second
            // time.
            editViewModel.actions.removeObserver(modelObserver)
            editingModel?.let {
                // Blank covers null, "" and whitespace only: text "   " is handled like an empty
                // subtitle and is never added to savedModels.
                if (it.text.isNullOrBlank()) {
                    editViewModel.actions.setValue(EditAction.REMOVE_FROM_OTHER to it)
                    editViewModel.actions.setValue(EditAction.IDLE to it)
                } else {
                    // The contains check keeps a subtitle that is edited again from being added to
                    // savedModels a second time.
                    if (!styleViewModel.savedModels.contains(it)) {
                        styleViewModel.savedModels.add(it)
                    }
                    editViewModel.actions.setValue(EditAction.FINISH_MODIFY to it)
                    // originalModel can be null here; then text, color, opacity and alignment all
                    // compare as changed and their events fire.
                    val originalModel = originalModel
                    if (!TextUtils.equals(it.text, originalModel?.text)) {
                        Analytics.logEvent("r_6_7_1video_editpage_title_enter")
                    }
                    // Color and opacity share one event whose action string joins both parts: a
                    // new color "#ffd62c" with opacity 0.5 gives "textcolorffd62copacity50", since
                    // substring(1) drops the leading '#'.
                    if (!TextUtils.equals(it.color, originalModel?.color)
                        || it.opacity != originalModel?.opacity) {
                        Analytics.logEventWithParam("r_6_7_1video_editpage_title_color") { bundle ->
                            var action = ""
                            if (!TextUtils.equals(it.color, originalModel?.color)) {
                                action += "textcolor" + it.color.substring(1)
                            }
                            if (it.opacity != originalModel?.opacity) {
                                action += "opacity" + (it.opacity * 100).roundToInt()
                            }
                            bundle.putString("action", action)
                        }
                    }
                    if (it.alignment != originalModel?.alignment) {
                        // The when covers all three Alignment values, so every change maps to
                        // exactly one label.
                        Analytics.logEventWithParam("r_6_7_1video_editpage_title_align") { bundle ->
                            val action = when (it.alignment) {
                                Alignment.START -> "left"
                                Alignment.CENTER -> "center"
                                Alignment.END -> "right"
                            }
                            bundle.putString("action", action)
                        }
                    }
                    if (it.typeface != originalModel?.typeface) {
                        Analytics.logEvent("r_6_7_1video_editpage_title_style")
                    }
                }
            }
            hideKeyboard()
            (activity as? EditActivity)?.closeSubtitleStyle()
        }
        // The keyboard icon and a tap on the text field both return to the text tab through
        // showKeyboard.
        binding.keyboardImageView.setOnClickListener {
            showKeyboard()
        }
        binding.subtitleEditText.setOnClickListener {
            showKeyboard()
        }
        // Each tab click selects only its own icon and shows only its own panel; the keyboard is
        // hidden so the panel is not covered.
        binding.colorImageView.setOnClickListener {
            binding.keyboardImageView.isSelected = false
            binding.colorImageView.isSelected = true
            binding.typefaceImageView.isSelected = false
            binding.alignImageView.isSelected = false
            binding.alignGroup.visibility = View.GONE
            binding.colorGroup.visibility = View.VISIBLE
            binding.typefaceRecyclerView.visibility = View.GONE
            hideKeyboard()
        }
        binding.typefaceImageView.setOnClickListener {
            binding.keyboardImageView.isSelected = false
            binding.colorImageView.isSelected = false
            binding.typefaceImageView.isSelected = true
            binding.alignImageView.isSelected = false
            binding.alignGroup.visibility = View.GONE
            binding.colorGroup.visibility = View.GONE
            binding.typefaceRecyclerView.visibility = View.VISIBLE
            hideKeyboard()
        }
        // Opening the align tab refreshes the three alignment buttons from the model, as they are
        // not bound to it.
        binding.alignImageView.setOnClickListener {
            hideKeyboard()
            binding.keyboardImageView.isSelected = false
            binding.colorImageView.isSelected = false
            binding.typefaceImageView.isSelected = false
            binding.alignImageView.isSelected = true
            binding.alignGroup.visibility = View.VISIBLE
            binding.colorGroup.visibility = View.GONE
            binding.typefaceRecyclerView.visibility = View.GONE
            updateAlignment()
        }
        // Each alignment button writes one value, posts it so the preview updates at once, and
        // reselects the buttons.
        binding.alignLeftImageView.setOnClickListener {
            val subtitleModel = editingModel ?: return@setOnClickListener
            subtitleModel.alignment = Alignment.START
            editViewModel.actions.setValue(EditAction.DOING_MODIFY to subtitleModel)
            updateAlignment()
        }
        binding.alignCenterImageView.setOnClickListener {
            val subtitleModel = editingModel ?: return@setOnClickListener
            subtitleModel.alignment = Alignment.CENTER
            editViewModel.actions.setValue(EditAction.DOING_MODIFY to subtitleModel)
            updateAlignment()
        }
        binding.alignRightImageView.setOnClickListener {
            val subtitleModel = editingModel ?: return@setOnClickListener
            subtitleModel.alignment = Alignment.END
            editViewModel.actions.setValue(EditAction.DOING_MODIFY to subtitleModel)
            updateAlignment()
        }
        // A single horizontal row of color swatches.
        binding.colorRecyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
            adapter = ColorAdapter()
        }
        // The seek bar listener captures this instance, so the view cannot be created without a
        // model.
        val subtitleModel = editingModel!!
        // The model holds a 0..1 float and the bar an integer percent: 0.456 gives 45.6, rounded
        // to 46.
        val opacityPercent = (subtitleModel.opacity * 100).roundToInt()
        binding.opacitySeekBar.progress = opacityPercent
        binding.opacityValueTextView.text = percentFormat.format(opacityPercent / 100f)
        binding.opacitySeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user write to the model; programmatic progress changes are
                // ignored.
                if (!fromUser) return
                subtitleModel.opacity = progress / 100f
                editViewModel.actions.setValue(EditAction.DOING_MODIFY to subtitleModel)
                binding.opacityValueTextView.text = percentFormat.format(progress / 100f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }

        })
        // With no typefaces the typeface tab is hidden and the grid is never given an adapter.
        if (styleViewModel.typefaces.isEmpty()) {
            binding.typefaceImageView.visibility = View.GONE
        } else {
            binding.typefaceImageView.visibility = View.VISIBLE
            binding.typefaceRecyclerView.apply {
                setHasFixedSize(true)
                val spacingHorizontal =
                    resources.getDimensionPixelSize(R.dimen.typeface_grid_horizontal_space)
                val spacingVertical =
                    resources.getDimensionPixelSize(R.dimen.typeface_grid_vertical_space)
                // Each cell gets the spacing on all four sides, so neighbouring cells end up two
                // spacings apart.
                addItemDecoration(SpacingDecoration(spacingHorizontal, spacingVertical))
                layoutManager = GridLayoutManager(requireActivity(), 2)
                // The grid starts with an item whose typeface is null, so a model whose typeface
                // is null shows that cell selected, followed by one cell per entry of
                // styleViewModel.typefaces.
                adapter = TypefaceAdapter(ArrayList<TypefaceItem>().apply {
                    add(TypefaceItem(true, null))
                    styleViewModel.typefaces.forEach {
                        add(TypefaceItem(false, it))
                    }
                })
            }
        }
    }

    /**
     * The listener removes itself on the first call, so this body runs once per view. Observation
     * is tied to the activity's lifecycle and is undone on save, cancel and onDestroyView.
     */
    override fun onGlobalLayout() {
        val binding = binding ?: return
        editViewModel.actions.observe(requireActivity(), modelObserver)
        binding.subtitleEditText.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val text = editingModel?.text
        // Blank text is shown as an empty field; otherwise the cursor is placed after the last
        // character.
        if (text.isNullOrBlank()) {
            binding.subtitleEditText.setText("")
        } else {
            binding.subtitleEditText.setText(text)
            binding.subtitleEditText.setSelection(text.length)
        }
        // Attached only after setText so the initial fill is not reported as an edit.
        binding.subtitleEditText.addTextChangedListener(textWatcher)
        showKeyboard()
    }

    private inner class ColorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Selection is exact string equality with the model's color, so a color stored in another
         * spelling or case matches no swatch. Position 0 shows an icon instead of a filled swatch.
         */
        private val colors = listOf<String>(
            "#00000000", "#ffffff", "#afafaf", "#000000",
            "#d32020", "#ff3b00", "#fa6400", "#ffd62c",
            "#6dd400", "#32c5ff", "#0091ff", "#6236ff",
            "#e000ff", "#ff9696"
        )

        private inner class ColorViewHolder(val colorView: ImageView) :
            RecyclerView.ViewHolder(colorView)

        override fun getItemCount(): Int {
            return colors.size
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Holders of any other type are left unbound.
            if (holder !is ColorViewHolder) return
            holder.let {
                if (position == 0) {
                    it.colorView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    it.colorView.setImageResource(R.drawable.ic_text_color_none)
                } else {
                    it.colorView.scaleType = ImageView.ScaleType.FIT_XY
                    it.colorView.background =
                        it.colorView.resources.getDrawable(R.drawable.bg_color_board_item, null)
                    it.colorView.setImageDrawable(GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        setColor(Color.parseColor(this@ColorAdapter.colors[position])) // GradientDrawable.colors would shadow the list
                    })
                }
            }
            // Without a model the swatch is drawn but gets no click listener and no selection
            // styling.
            val subtitleModel = editingModel ?: return
            holder.colorView.setOnClickListener {
                // A click on the color already chosen does nothing.
                if (colors[position] == subtitleModel.color) return@setOnClickListener
                subtitleModel.color = colors[position]
                editViewModel.actions.setValue(EditAction.DOING_MODIFY to subtitleModel)
                notifyDataSetChanged() // rebinds every swatch so the old selection clears
            }
            // The selected swatch gets 3dp padding, a 1.1 scale and 2dp elevation: at density 2.0
            // that is 6px padding and 4px elevation; the others are reset, since views are
            // recycled.
            holder.colorView.isSelected = colors[position].contentEquals(subtitleModel.color)
            if (holder.colorView.isSelected) {
                val density = resources.displayMetrics.density
                holder.colorView.setPadding(
                    (3 * density).roundToInt(),
                    (3 * density).roundToInt(),
                    (3 * density).roundToInt(),
                    (3 * density).roundToInt()
                )
                holder.colorView.scaleX = 1.1f
                holder.colorView.scaleY = 1.1f
                holder.colorView.elevation = density * 2
            } else {
                holder.colorView.setPadding(0, 0, 0, 0)
                holder.colorView.scaleX = 1f
                holder.colorView.scaleY = 1f
                holder.colorView.elevation = 0f
            }

        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // The item layout's root must be an ImageView, or this cast throws.
            return ColorViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_color_view_item, parent, false) as ImageView
            )
        }
    }

    private inner class TypefaceAdapter(private val typefaces: List<TypefaceItem>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private inner class TypefaceViewHolder(val textView: TextView) :
            RecyclerView.ViewHolder(textView)

        override fun getItemCount(): Int {
            return typefaces.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Cell selection compares the item's typeface with the model's; null matches null,
            // which marks the first cell.
            val typeface = typefaces[position].typeface
            val subtitleModel = editingModel ?: return
            (holder as TypefaceViewHolder).let {
                it.textView.typeface = typeface
                it.textView.isSelected = typeface == subtitleModel.typeface
            }
            holder.textView.setOnClickListener {
                // A click on the current typeface does nothing; otherwise the model changes and
                // every cell is rebound so only the new one stays selected.
                if (typeface == subtitleModel.typeface) return@setOnClickListener
                subtitleModel.typeface = typeface
                editViewModel.actions.setValue(EditAction.DOING_MODIFY to subtitleModel)
                notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return TypefaceViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_typeface_item, parent, false) as TextView
            )
        }

    }

    private inner class SpacingDecoration(
        private val horizontalSpacing: Int,
        private val verticalSpacing: Int
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The same offsets go to every item, including those on the grid's outer edges.
            outRect.run {
                top = verticalSpacing
                left = horizontalSpacing
                right = horizontalSpacing
                bottom = verticalSpacing
            }
        }
    }

    /**
     * Uses the text field's window token, so it does nothing useful until the field is attached to
     * a window.
     */
    private fun hideKeyboard() {
        val binding = binding ?: return
        val manager =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(binding.subtitleEditText.windowToken, 0)
    }

    /**
     * Returns to the text tab: the keyboard icon is selected, all three panels are hidden and the
     * field takes focus before the soft input is requested.
     */
    private fun showKeyboard() {
        val binding = binding ?: return
        binding.keyboardImageView.isSelected = true
        binding.colorImageView.isSelected = false
        binding.typefaceImageView.isSelected = false
        binding.alignImageView.isSelected = false
        binding.alignGroup.visibility = View.GONE
        binding.colorGroup.visibility = View.GONE
        binding.typefaceRecyclerView.visibility = View.GONE
        binding.subtitleEditText.requestFocus()
        val manager =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.showSoftInput(binding.subtitleEditText, InputMethodManager.SHOW_FORCED)
    }

    /**
     * Exactly one of the three alignment buttons ends up selected, matching the model's alignment;
     * without a model or binding nothing changes.
     */
    private fun updateAlignment() {
        val subtitleModel = editingModel ?: return
        val binding = binding ?: return
        when (subtitleModel.alignment) {
            Alignment.START -> {
                binding.alignLeftImageView.isSelected = true
                binding.alignCenterImageView.isSelected = false
                binding.alignRightImageView.isSelected = false
            }
            Alignment.CENTER -> {
                binding.alignLeftImageView.isSelected = false
                binding.alignCenterImageView.isSelected = true
                binding.alignRightImageView.isSelected = false
            }
            Alignment.END -> {
                binding.alignLeftImageView.isSelected = false
                binding.alignCenterImageView.isSelected = false
                binding.alignRightImageView.isSelected = true
            }
        }
    }
}
