/*
 * Holds two comment pages, newest comments and the expert lineup, in a pager switched by two radio
 * buttons at the top. onViewCreated builds the title and fragment pairs and hands them to
 * InformationViewPager through the child fragment manager. Each button is tied to the page index
 * at the same position in that list, and onResume sets the button group's background again.
 */
package com.symetor.asia.information.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import com.symetor.asia.base.component.BaseFragment
import com.symetor.asia.information.R
import com.symetor.asia.information.adapter.InformationViewPager
import com.google.common.collect.ImmutableBiMap
import com.symetor.asia.resource.widget.viewpager.NonSlidingViewPager

class CommentFragment : BaseFragment() {

    companion object {
        /**
         * Maps the two radio button ids to 0 and 1, the same indices the click listeners pass to
         * setCurrentItem. A BiMap rejects duplicate values as well as duplicate keys when built.
         */
        private val TOP_CONTENT_BUTTON_ID_TO_TEXT =
            ImmutableBiMap.builder<Int, Int>()
                .put(R.id.rb_newest_news, 0)
                .put(R.id.rb_expert_lineup, 1)
                .build()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.information_comment_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, after the view exists; requireView would throw before
        // onCreateView has returned a view.
        requireView().findViewById<LinearLayout>(R.id.ll_top_comment_layout)
            .setBackgroundResource(R.drawable.resource_skin_frame_button_group_bg)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The list order fixes the page indices: newest comments is page 0 and the expert lineup
        // is page 1, matching the buttons below.
        val childFragments = arrayListOf(
            getString(R.string.information_text_newest_comment) to NewestNewsFragment(),
            getString(R.string.information_text_expert_lineup) to ExpertLineupFragment()
        )

        val vpContentAdapter = InformationViewPager(childFragmentManager, childFragments)

        requireView().findViewById<NonSlidingViewPager>(R.id.vp_comment).apply {
            // The limit equals the page count, 2, so the pager keeps the other page alive when
            // switching instead of recreating it.
            offscreenPageLimit = childFragments.size
            adapter = vpContentAdapter
        }

        requireView().findViewById<RadioButton>(R.id.rb_newest_news)
            .setOnClickListener {
                requireView().findViewById<NonSlidingViewPager>(R.id.vp_comment)
                    .setCurrentItem(0, true)
            }
        requireView().findViewById<RadioButton>(R.id.rb_expert_lineup)
            .setOnClickListener {
                requireView().findViewById<NonSlidingViewPager>(R.id.vp_comment)
                    .setCurrentItem(1, true)
            }
    }
}
