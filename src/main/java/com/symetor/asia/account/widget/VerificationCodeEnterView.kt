package com.symetor.asia.account.widget

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.account.R
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.detail.warrants.WarrantsDispatchRunnable
import com.symetor.asia.trade.orderstatus.view.DispatchingTextWatcher

/**
 * The SMS one-time-password entry (vcev_sms_otp): one cell per digit in a row, over an invisible
 * field that takes the typing. Each cell shows its digit; the bottom line of the next cell to fill
 * is highlighted. The listener hears whether the code is complete after every change.
 */
class VerificationCodeEnterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface VerificationCodeListener {
        fun onVerificationCodeChecked(checked: Boolean)
    }

    /** Number of digits of a code. */
    val verificationCodeLength: Int = 6

    /** Number of cells (one per digit). */
    val count: Int
        get() = verificationCodeLength

    /** Width of one cell, px; the rest of the row is shared out between the cells. */
    val spacing: Int = (CELL_WIDTH_DP * resources.displayMetrics.density).toInt()

    private var listener: VerificationCodeListener? = null

    val verificationCodeListener: VerificationCodeListener?
        get() = listener

    private val editText: EditText
    private val cells = CellAdapter()

    /** The digits typed so far. */
    val verificationCode: String
        get() = editText.text.toString()

    init {
        LayoutInflater.from(context).inflate(R.layout.account_layout_verification_code_enter, this, true)
        editText = findViewById(R.id.et_verification_code)
        editText.filters = arrayOf(InputFilter.LengthFilter(verificationCodeLength))
        editText.addTextChangedListener(DispatchingTextWatcher(this, 2))
        findViewById<RecyclerView>(R.id.rv_verification_code).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = cells
        }
        // The gaps between the cells need the view's laid-out width.
        post(WarrantsDispatchRunnable(this, 8))
    }

    fun setVerificationCodeListener(listener: VerificationCodeListener?) {
        this.listener = listener
    }

    /** Redraws the cells from the typed text. */
    fun refresh() {
        cells.notifyDataSetChanged()
    }

    /** Redraws the cells so the bottom line of the next cell to fill stands out. */
    fun showBottomLineWithVerificationCodeChecked() {
        refresh()
    }

    private inner class CellAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = verificationCodeLength

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.account_item_verification_code, parent, false)
            view.layoutParams.width = spacing
            // the cells are made after the screen's skin pass: each takes the current skin here
            (parent.context as? BaseActivity)?.onTargetViewSkinChanged(view)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val code = verificationCode
            holder.itemView.findViewById<TextView>(R.id.tv_code).text =
                if (position < code.length) code[position].toString() else ""
            val current = position == minOf(code.length, verificationCodeLength - 1)
            holder.itemView.findViewById<View>(R.id.v_bottom_line).setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    if (current) R.color.resource_color_brand_blue_49b7ff else R.color.resource_color_cfd0d1
                )
            )
        }
    }

    companion object {
        private const val CELL_WIDTH_DP = 40
    }
}
