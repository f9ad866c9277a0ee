/*
 * Maps many role-named accessors onto a small set of colour families: every public member forwards
 * to one private family function, and all but the brand ones pass a base id through skin().
 * Nothing is cached, so each call looks the resource up again. An accessor read after a skin
 * switch therefore yields the new skin's id, while ids already read stay as they were. Aliases of
 * one family are interchangeable, so moving a role to another family means changing only that
 * role's own line.
 */
package theme

import androidx.annotation.ColorRes
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.resource.R

/**
 * Colour resource ids for the current skin. Each role names a base colour of the default skin;
 * the skinned variant ("<name>_blue", "<name>_dark") is looked up through the skin's
 * [app.theme.ThemeResources], and the base colour is used when the skin has none.
 * Every member returns a colour resource id (resolve it with ContextCompat.getColor).
 */
object ThemeColors {

    /**
     * Turns the base id into its entry name, lets the skin helper rewrite that name for the
     * current skin, and looks the result up as a colour in the helper's package. For example, the
     * id of resource_skin_color_text30_333544 yields that entry name; the helper's prefixed form
     * of it is then searched, and the id found is returned.
     */
    @ColorRes
    private fun skin(@ColorRes base: Int): Int {
        val helper = SkinManager.getResourceHelper()
        val name = helper.resources.getResourceEntryName(base)
        val id = helper.resources.getIdentifier(helper.applyPrefix(name), "color", helper.packageName)
        // getIdentifier answers 0 when no colour of that name exists, so a skin lacking a variant
        // falls back to the default skin's colour; 0 is never a valid resource id.
        return if (id == 0) base else id
    }

    // skin families
    private fun text30() = skin(R.color.resource_skin_color_text30_333544)
    private fun text60() = skin(R.color.resource_skin_color_text60_66697c)
    private fun text90() = skin(R.color.resource_skin_color_text90_7a7f91)
    private fun scale2() = skin(R.color.resource_skin_color_scale2_f0f2f5)
    private fun scale4() = skin(R.color.resource_skin_color_scale4_adb0be)
    private fun base0() = skin(R.color.resource_skin_color_base0_f8f9fb)
    private fun base1() = skin(R.color.resource_skin_color_base1_ff)
    private fun card() = skin(R.color.resource_skin_color_card_fe)
    private fun dialog() = skin(R.color.resource_skin_color_dialog_fd)
    private fun separator10() = skin(R.color.resource_skin_color_separator10_1a_00)
    private fun separator20() = skin(R.color.resource_skin_color_separator20_33_00)
    private fun mask() = skin(R.color.resource_skin_color_mask_4d_080b17)
    /**
     * Returns a fixed id without going through skin(), so brand accents look the same in every
     * skin.
     */
    private fun brand() = R.color.resource_color_brand_blue_49b7ff

    // primary text
    @JvmStatic fun primaryTextColor() = text30()
    /**
     * The plain and get-prefixed names are separate static methods for Java callers. Each returns
     * text30(), so none can drift from the others unless its own line is changed.
     */
    @JvmStatic fun getPrimaryTextColor() = text30()
    @JvmStatic fun textColor() = text30()
    @JvmStatic fun getTextColor() = text30()
    @JvmStatic fun textColorPrimary() = text30()
    @JvmStatic fun getTextColorPrimary() = text30()
    @JvmStatic fun textColorRes() = text30()
    @JvmStatic fun getTextColorRes() = text30()
    @JvmStatic fun titleColor() = text30()
    @JvmStatic fun titleTextColor() = text30()
    @JvmStatic fun getTitleTextColor() = text30()
    @JvmStatic fun contentTextColor() = text30()
    @JvmStatic fun brightTextColor() = text30()
    @JvmStatic fun primaryColor() = text30()
    @JvmStatic fun primaryColorRes() = text30()
    @JvmStatic fun stateColor() = text30()
    @JvmStatic fun textNumberColorRes() = text30()
    @JvmStatic fun getNormalTextColorRes() = text30()
    @JvmStatic fun centerTextColor() = text30()
    @JvmStatic fun getColorRes() = text30()

    // secondary text
    @JvmStatic fun secondaryTextColor() = text60()
    @JvmStatic fun getSecondaryTextColor() = text60()
    @JvmStatic fun secondaryTextColorRes() = text60()
    @JvmStatic fun getTextColorSecondary() = text60()
    @JvmStatic fun secondaryColor() = text60()
    @JvmStatic fun secondaryColorRes() = text60()
    @JvmStatic fun labelTextColor() = text60()
    @JvmStatic fun dateTextColor() = text60()
    @JvmStatic fun getHeaderTextColorRes() = text60()
    @JvmStatic fun unselectedTextColor() = text60()
    @JvmStatic fun getUnselectedTextColor() = text60()
    @JvmStatic fun getUnselectedTextColorRes() = text60()
    @JvmStatic fun unselectedTabColor() = text60()

    // tertiary text and the flat (unchanged) price colour
    @JvmStatic fun getTertiaryTextColor() = text90()
    @JvmStatic fun getGrayTextColor() = text90()
    @JvmStatic fun getNeutralTextColor() = text90()
    @JvmStatic fun neutralColor() = text90()
    @JvmStatic fun neutralColorRes() = text90()
    @JvmStatic fun normalColor() = text90()
    @JvmStatic fun outerTextColor() = text90()
    @JvmStatic fun darkTextColor() = text90()
    @JvmStatic fun emptyTextColorRes() = text90()
    @JvmStatic fun emptyColor() = text90()
    @JvmStatic fun getFlatColor() = text90()
    @JvmStatic fun getFlatColorRes() = text90()
    @JvmStatic fun flatColorRes() = text90()
    @JvmStatic fun getDefaultColor() = text90()
    @JvmStatic fun getDefaultColorRes() = text90()
    @JvmStatic fun getDefaultTextColor() = text90()
    @JvmStatic fun getDefaultTextColorRes() = text90()
    @JvmStatic fun chart999999_ffffff() = text90()
    @JvmStatic fun whiteColor50Res() = text90()

    // lines
    @JvmStatic fun dividerColor() = separator10()
    @JvmStatic fun dividerColorRes() = separator10()
    @JvmStatic fun separatorColor() = separator10()
    @JvmStatic fun lineColor() = separator10()
    @JvmStatic fun getLineColor() = separator10()
    @JvmStatic fun line_EEEEEE_191919() = separator10()
    @JvmStatic fun gridColor() = separator10()
    @JvmStatic fun borderColor() = separator10()
    @JvmStatic fun axisColor() = separator10()
    /**
     * Unlike emptyColor and emptyTextColorRes, which use the tertiary text colour, this one uses
     * the thin separator colour.
     */
    @JvmStatic fun emptyColorRes() = separator10()
    @JvmStatic fun darkLineColor() = separator20()
    @JvmStatic fun chartLineColorRes() = scale4()
    @JvmStatic fun bottomDashColorRes() = scale4()
    @JvmStatic fun text_CCCCCC_999999() = scale4()

    // backgrounds
    @JvmStatic fun backgroundColor() = base1()
    @JvmStatic fun backgroundColorRes() = base1()
    /**
     * Java reaches this property as getBackgroundColorRes(), which sits beside the
     * backgroundColorRes() method without clashing; both return base1().
     */
    @JvmStatic val backgroundColorRes: Int get() = base1()
    @JvmStatic fun backgroundRes() = base1()
    @JvmStatic fun backgroundResId() = base1()
    @JvmStatic fun getBackgroundRes() = base1()
    @JvmStatic fun bg_ffffff_2c2c2c() = base1()
    @JvmStatic fun current() = base1()
    @JvmStatic fun getCurrent() = base1()
    @JvmStatic fun failedImage() = base1()
    @JvmStatic fun getDefaultBgColor() = base1()
    @JvmStatic fun loadingColor() = base1()
    @JvmStatic fun navigationBarColor() = base1()
    @JvmStatic fun getHeaderBackgroundColor() = base0()
    @JvmStatic fun cardBackgroundColor() = card()
    @JvmStatic fun dialogBackgroundColor() = dialog()
    @JvmStatic fun popupBackgroundColor() = dialog()
    @JvmStatic fun selectedBackgroundColor() = scale2()
    @JvmStatic fun highlightBackgroundColor() = scale2()
    /**
     * The unselected background uses the same light scale colour as the selected and highlighted
     * backgrounds, while the unselected text colours use text60().
     */
    @JvmStatic fun unselectedColor() = scale2()
    @JvmStatic fun maskColorRes() = mask()

    // brand accents (not skinned)
    @JvmStatic fun accentColor() = brand()
    @JvmStatic fun highlightColor() = brand()
    @JvmStatic fun positiveColorRes() = brand()
    @JvmStatic fun selectedTabColor() = brand()
    @JvmStatic fun getSelectedTextColorRes() = brand()
    /**
     * A second brand tint, also taken directly rather than through skin(), so it is the same under
     * every skin.
     */
    @JvmStatic fun fillColor() = R.color.resource_color_brand_blue_1a_34a9ff
}
