/*
 * Tests the native pickers that the web page opens through its JS bridge: date and time wheels,
 * list, button, tag and range sheets. Before each test, openPage loads the test server's index
 * page in CBKWebViewActivity. A test then calls a bridge method with JSON arguments, works the
 * dialog or bottom sheet it shows, and compares the JSON the page got through callback. The
 * helpers find a sheet by its class-name tag, turn NumberPicker columns, find labels by text and
 * drag range thumbs, so each step presses the same views a user would.
 */
package com.telnetor.photographer;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnetor.photographer.bean.ButtonFilterBean;
import com.telnetor.photographer.dialog.BottomDialogFragment;
import com.telnetor.photographer.dialog.ButtonDialogFragment;
import com.telnetor.photographer.dialog.RangeDialogFragment;
import com.telnetor.photographer.ui.CBKWebViewActivity;
import com.telnetor.photographer.widget.MutipleLabelLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PickersTest extends AppTestBase {
    /** pickerViewList's buttons, 全部 (code 0) selecting all. */
    private static final String BUTTONS = "list:[{name:'全部',code:'0'},{name:'一',code:'1'},{name:'二',code:'2'},{name:'三',code:'3'}]}";
    /**
     * Both fields are set again by openPage before every test.
     */
    private CBKWebViewActivity page;
    private WebView web;

    @Before
    public void openPage() throws Exception {
        page = openWebPage("http://" + crmserver.CrmServer.WEB_HOST + "/index.html").get();
        web = webView(page);
    }

    @Test
    public void selectTimeMachinePicksStartAndEnd() throws Exception {
        // Type 3 with isHaveNext asks for a start and then an end in one dialog, each titled by
        // its own pickerTitle.
        bridge(web, "selectTimeMachine", json("{callbackId:'3',type:3,startYear:2020,yearRange:5,minuteRange:15,"
                + "isHaveNext:true,pickerFirstTitle:'开始',pickerSecondTitle:'结束'}"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("开始", ((TextView) d.findViewById(R.id.dp_title)).getText().toString());
        // The values fill year, month, day, hour and the minute column's index. With minuteRange
        // 15 the minutes step 00, 15, 30, so index 2 is 09:30 in the reply and index 0 later gives
        // 18:00.
        pick(d, 2021, 3, 15, 9, 2);
        d.findViewById(R.id.dp_confirm).performClick();
        // The first confirm does not close the dialog; it switches it to the end time.
        assertEquals("结束", ((TextView) d.findViewById(R.id.dp_title)).getText().toString());
        pick(d, 2021, 3, 16, 18, 0);
        d.findViewById(R.id.dp_confirm).performClick();
        assertFalse(d.isShowing());
        // Both times come back in a single callback, and only after the second confirm.
        assertEquals(json("{result:'success',timeInfo:{start:'2021-03-15 09:30',end:'2021-03-16 18:00'}}"), callback(web));
    }

    @Test
    public void pickerViewSendsPickedItems() throws Exception {
        // default ['b'] starts with 乙 selected, so tapping 丙 adds to the selection rather than
        // replacing it.
        bridge(web, "pickerView", json("{callbackId:'4',type:'multiple',default:['b'],"
                + "list:[{name:'甲',code:'a'},{name:'乙',code:'b'},{name:'丙',code:'c'}]}"));
        View sheet = sheet(BottomDialogFragment.class);
        RecyclerView list = (RecyclerView) sheet.findViewById(R.id.list);
        // Rows follow list order, so child 2 is 丙.
        list.getChildAt(2).performClick();
        sheet.findViewById(R.id.ok).performClick();
        // Picked items come back in list order, each with its name and code.
        assertEquals(json("{result:'success',selectdBackInfo:[{name:'乙',code:'b'},{name:'丙',code:'c'}]}"), callback(web));
    }

    @Test
    public void businessSearchSendsTagsByType() throws Exception {
        // selectedTag presets 西 in the single-choice area group. Each group's tagType becomes its
        // key in the reply.
        bridge(web, "businessSearch", json("{callbackId:'5',selectedTag:{area:['西']},tagGroupon:["
                + "{name:'区域',type:'single',tagType:'area',tags:['东','西','南']},"
                + "{name:'标签',type:'multiple',tagType:'sign',tags:['a','b','c']}]}"));
        Dialog d = ShadowDialog.getLatestDialog();
        tag(d, R.id.tag_layout, "东").performClick();
        tag(d, R.id.tag2_layout, "a").performClick();
        tag(d, R.id.tag2_layout, "c").performClick();
        // In a single-choice group, tapping 东 drops the preset 西.
        assertFalse(tag(d, R.id.tag_layout, "西").isSelected());
        d.findViewById(R.id.save_button).performClick();
        assertFalse(d.isShowing());
        // Only selected tags are sent, keyed by tagType, with a multiple group's tags in tag
        // order.
        assertEquals(json("{result:'success',selectTagInfo:{area:['东'],sign:['a','c']}}"), callback(web));
    }

    @Test
    public void pickerViewListSendsPickedCodes() throws Exception {
        // BUTTONS ends the JSON object itself, so this prefix supplies the opening brace and the
        // other fields.
        bridge(web, "pickerViewList", json("{callbackId:'6',signAll:'0',default:['1']," + BUTTONS));
        View sheet = sheet(ButtonDialogFragment.class);
        // default ['1'] preselects 一, and tapping 三 adds it.
        button(sheet, "三").performClick();
        sheet.findViewById(R.id.ok).performClick();
        assertEquals(json("{result:'success',pickedList:['1','3']}"), callback(web));
    }

    @Test
    public void pickerViewRangeSendsDraggedRange() throws Exception {
        bridge(web, "pickerViewRange", json("{callbackId:'7',minNum:0,maxNum:100,minText:'0',maxText:'100'}"));
        View sheet = sheet(RangeDialogFragment.class);
        View bar = sheet.findViewById(R.id.bar);
        // Dragging the left thumb from the start to half the width moves it to 50 on 0..100, while
        // the right thumb stays at 100.
        drag(bar, 0, 0.5f);
        sheet.findViewById(R.id.ok).performClick();
        // Range ends come back as strings.
        assertEquals(json("{result:'success',selectRange:{min:'50',max:'100'}}"), callback(web));
    }

    @Test
    public void selectTimeMachineFormatsByType() throws Exception {
        // Type 1 gives a date, 2 a year and month, and 4 an hour and minute; minute index 2 again
        // reads 30.
        String[] types = {"1", "2", "4"};
        String[] expected = {"2021-03-15", "2021-03", "09:30"};
        for (int i = 0; i < types.length; i++) {
            bridge(web, "selectTimeMachine", json("{callbackId:'3',startYear:2020,yearRange:5,minuteRange:15,type:" + types[i] + "}"));
            Dialog d = ShadowDialog.getLatestDialog();
            // pick consumes values only for visible columns, so type 4 gets two values and the
            // date types three.
            pick(d, i == 2 ? new int[]{9, 2} : new int[]{2021, 3, 15});
            d.findViewById(R.id.dp_confirm).performClick();
            assertFalse(d.isShowing());
            assertEquals(json("{result:'success',timeInfo:{start:'" + expected[i] + "'}}"), callback(web));
        }
    }

    @Test
    public void selectTimeMachineOpeningHours() throws Exception {
        // With openningHours and startTime/endTime the wheels open at those times, so confirming
        // twice without turning them returns them unchanged.
        bridge(web, "selectTimeMachine", json("{callbackId:'3',type:4,isHaveNext:true,openningHours:true,"
                + "startTime:'08:00',endTime:'22:00'}"));
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dp_confirm).performClick();
        d.findViewById(R.id.dp_confirm).performClick();
        assertEquals(json("{result:'success',timeInfo:{start:'08:00',end:'22:00'}}"), callback(web));
        // two years or more back, an opening-hours date is sent as its year alone
        int year = Calendar.getInstance().get(Calendar.YEAR) - 2;
        bridge(web, "selectTimeMachine", json("{callbackId:'3',type:1,openningHours:true,startYear:" + year + "}"));
        d = ShadowDialog.getLatestDialog();
        // Even though June 1 is picked, the reply holds only the year.
        pick(d, year, 6, 1);
        d.findViewById(R.id.dp_confirm).performClick();
        assertEquals(json("{result:'success',timeInfo:{start:'" + year + "'}}"), callback(web));
    }

    @Test
    public void pickerViewSingleAndNothingPicked() throws Exception {
        bridge(web, "pickerView", json("{callbackId:'4',type:'single',default:['a'],"
                + "list:[{name:'甲',code:'a'},{name:'乙',code:'b'},{name:'丙',code:'c'}]}"));
        View sheet = sheet(BottomDialogFragment.class);
        RecyclerView list = (RecyclerView) sheet.findViewById(R.id.list);
        // In single mode the default starts checked, and tapping another row moves the check.
        assertTrue(list.getChildAt(0).findViewById(R.id.checkbox).isSelected());
        list.getChildAt(2).performClick();
        assertFalse(list.getChildAt(0).findViewById(R.id.checkbox).isSelected());
        sheet.findViewById(R.id.ok).performClick();
        assertEquals(json("{result:'success',selectdBackInfo:[{name:'丙',code:'c'}]}"), callback(web));
        // Idling lets the first sheet finish dismissing before the next bridge call shows a new
        // one, since both are found under the same tag.
        idle();
        bridge(web, "pickerView", json("{callbackId:'4',type:'multiple',default:['a'],list:[{name:'甲',code:'a'}]}"));
        sheet = sheet(BottomDialogFragment.class);
        ((RecyclerView) sheet.findViewById(R.id.list)).getChildAt(0).performClick();
        sheet.findViewById(R.id.ok).performClick();
        // With nothing picked, ok shows a toast and the sheet stays visible.
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());
        assertTrue(page.getSupportFragmentManager().findFragmentByTag(BottomDialogFragment.class.getName()).isVisible());
    }

    @Test
    public void businessSearchResetClears() throws Exception {
        bridge(web, "businessSearch", json("{callbackId:'5',selectedTag:{area:['西'],sign:['a','b']},tagGroupon:["
                + "{name:'区域',type:'single',tagType:'area',tags:['东','西']},"
                + "{name:'标签',type:'multiple',tagType:'sign',tags:['a','b']}]}"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(tag(d, R.id.tag_layout, "西").isSelected());
        assertTrue(tag(d, R.id.tag2_layout, "b").isSelected());
        // Reset clears the presets in both groups.
        d.findViewById(R.id.reset_button).performClick();
        assertFalse(tag(d, R.id.tag_layout, "西").isSelected());
        assertFalse(tag(d, R.id.tag2_layout, "a").isSelected());
        d.findViewById(R.id.save_button).performClick();
        // With nothing selected the reply holds an empty selectTagInfo object rather than empty
        // arrays.
        assertEquals(json("{result:'success',selectTagInfo:{}}"), callback(web));
    }

    @Test
    public void pickerViewListAllSelectsAndClears() throws Exception {
        bridge(web, "pickerViewList", json("{callbackId:'6',signAll:'0',default:['1']," + BUTTONS));
        View sheet = sheet(ButtonDialogFragment.class);
        // signAll '0' makes 全部 the all button. The first tap selects every button and the second
        // clears them all, including the preset 一.
        button(sheet, "全部").performClick();
        button(sheet, "全部").performClick();
        assertFalse(button(sheet, "一").isSelected());
        sheet.findViewById(R.id.ok).performClick();
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());
        button(sheet, "全部").performClick();
        assertTrue(button(sheet, "三").isSelected());
        // Deselecting one button also deselects 全部, and the all code 0 is left out of the reply.
        button(sheet, "二").performClick();
        assertFalse(button(sheet, "全部").isSelected());
        sheet.findViewById(R.id.ok).performClick();
        assertEquals(json("{result:'success',pickedList:['1','3']}"), callback(web));
        idle();
        // a preset "all" acts as a tap on it, once every button is there
        bridge(web, "pickerViewList", json("{callbackId:'6',signAll:'0',default:['0']," + BUTTONS));
        sheet = sheet(ButtonDialogFragment.class);
        assertTrue(button(sheet, "三").isSelected());
        sheet.findViewById(R.id.ok).performClick();
        // With everything selected, every code except the all code 0 is returned.
        assertEquals(json("{result:'success',pickedList:['1','2','3']}"), callback(web));
    }

    @Test
    public void twoCellsARowShareOneRow() throws Exception {
        MutipleLabelLayout tags = new MutipleLabelLayout(page);
        tags.setWidth(1080);
        tags.setButtonRowSize(2);
        tags.initTags(Arrays.asList("甲", "乙", "丙", "丁"), null);
        // With two cells a row, four tags make two rows, one child each; the four buttons below do
        // the same.
        assertEquals(2, tags.getChildCount());
        MutipleLabelLayout buttons = new MutipleLabelLayout(page);
        buttons.setWidth(1080);
        buttons.setButtonRowSize(2);
        // BUTTONS has no opening brace, so "{" is prepended to parse its list into
        // ButtonFilterBean.
        buttons.initButtons(new Gson().fromJson("{" + BUTTONS, ButtonFilterBean.class).list, null);
        assertEquals(2, buttons.getChildCount());
    }

    @Test
    public void pickerViewRangeClampsAndSingle() throws Exception {
        // Custom ends add one stop below 10 and one above 20, giving 13 stops 12 intervals apart:
        // -1, 10..20 and 21. defaultMin 14 sits at stop 5 and defaultMax 16 at stop 7, which is
        // why the drags start at 5/12 and 7/12.
        bridge(web, "pickerViewRange", json("{callbackId:'7',minNum:10,maxNum:20,customMin:true,customMax:true,"
                + "defaultMin:14,defaultMax:16,minText:'不限',maxText:'不限'}"));
        View sheet = sheet(RangeDialogFragment.class);
        View bar = sheet.findViewById(R.id.bar);
        drag(bar, 5 / 12f, 0);
        drag(bar, 7 / 12f, 1);
        sheet.findViewById(R.id.ok).performClick();
        // The thumbs dragged onto the custom end stops report -1 and 21.
        assertEquals(json("{result:'success',selectRange:{min:'-1',max:'21'}}"), callback(web));
        idle();
        // only a custom max: the preset comes back as sent
        bridge(web, "pickerViewRange", json("{callbackId:'7',minNum:1,maxNum:10,customMax:true,"
                + "defaultMin:3,defaultMax:6,minText:'1',maxText:'不限'}"));
        // Pressing ok without touching the bar returns the defaults.
        sheet(RangeDialogFragment.class).findViewById(R.id.ok).performClick();
        assertEquals(json("{result:'success',selectRange:{min:'3',max:'6'}}"), callback(web));
        idle();
        // single shows one thumb, and the reply carries only min.
        bridge(web, "pickerViewRange", json("{callbackId:'7',minNum:0,maxNum:10,single:true,defaultMin:3}"));
        sheet = sheet(RangeDialogFragment.class);
        bar = sheet.findViewById(R.id.bar);
        // On 0..10, the default 3 sits at 0.3 of the width, and 0.5 lands on 5.
        drag(bar, 0.3f, 0.5f);
        sheet.findViewById(R.id.ok).performClick();
        assertEquals(json("{result:'success',selectRange:{min:'5'}}"), callback(web));
    }

    private View sheet(Class<? extends DialogFragment> type) {
        // Idling first lets the pending fragment transaction show the sheet. The sheet is then
        // looked up by its class name, the tag it is shown under.
        idle();
        return ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag(type.getName())).getView();
    }

    /** Turns each visible column to its value as the wheel does when the user scrolls it. */
    private static void pick(Dialog d, int... values) {
        // Columns are visited in this fixed order, and a value is consumed only for each visible
        // one.
        int[] ids = {R.id.dp_year, R.id.dp_month, R.id.dp_day, R.id.dp_hour, R.id.dp_minute};
        int v = 0;
        for (int id : ids) {
            NumberPicker p = (NumberPicker) d.findViewById(id);
            if (p.getVisibility() == View.VISIBLE) {
                int old = p.getValue();
                p.setValue(values[v++]);
                // setValue does not notify the listener, so the listener is called by hand with
                // the old and new values, as a scroll would do.
                shadowOf(p).getOnValueChangeListener().onValueChange(p, old, p.getValue());
            }
        }
    }

    private static TextView tag(Dialog d, int layout, String text) {
        return button(d.findViewById(layout), text);
    }

    private static TextView button(View parent, String text) {
        // Accepts either a label layout itself, as tag passes it, or a sheet that holds one under
        // buttonLable.
        MutipleLabelLayout labels = parent instanceof MutipleLabelLayout ? (MutipleLabelLayout) parent
                : (MutipleLabelLayout) parent.findViewById(R.id.buttonLable);
        for (TextView t : labels.getTags()) {
            // contentEquals compares the label's CharSequence text without converting it to a
            // String.
            if (text.contentEquals(t.getText())) {
                return t;
            }
        }
        throw new AssertionError("no tag " + text);
    }

    /** Drags a thumb between two points given as fractions of the bar's width. */
    private static void drag(View bar, float from, float to) {
        int w = bar.getWidth();
        // Event times 0, 10 and 20 make one gesture: down at from, move to to, and up there.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from * w, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to * w, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to * w, 10, 0));
    }
}
