/*
 * Checks the contract of BaseActivity through HookedActivity, a subclass that records each call of
 * the hooks it overrides. Building it with Robolectric's setup shows the order in which
 * BaseActivity calls its start-up hooks, split into before and after the content view exists.
 * Calling the four request callbacks directly shows which result-named hooks each one reaches, and
 * that an error message is also shown as a toast.
 */
package com.dratavik.hhmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** Overrides every hook and result name that the screens use, and records the calls. */
    public static class HookedActivity extends BaseActivity {
        /**
         * Calls in arrival order; each entry gains +view once text is set, which only initView
         * does.
         */
        final List<String> calls = new ArrayList<>();
        TextView text;

        /**
         * The suffix records whether the content view already existed when the hook ran, which
         * lets the order test split hooks into those before and after view creation.
         */
        private void call(String hook) {
            calls.add(hook + (text == null ? "" : "+view"));
        }

        @Override public void initPresenter() { call("initPresenter"); }
        @Override public void init() { call("init"); }
        @Override public void initLayout() { call("initLayout"); }
        /**
         * text is assigned before call runs, so initView's own entry already carries +view.
         */
        @Override public void initView() { text = new TextView(this); setContentView(text); call("initView"); }
        @Override public void initViews() { call("initViews"); }
        @Override public void initData() { call("initData"); }
        @Override public void loadData() { call("loadData"); }
        @Override public void requestData() { call("requestData"); }
        @Override public void initFromIntent() { call("initFromIntent"); }
        @Override public void initExtra() { call("initExtra"); }
        @Override public void initExtras() { call("initExtras"); }
        @Override public void initState() { call("initState"); }
        @Override public void initParams() { call("initParams"); }
        @Override public void initOther() { call("initOther"); }
        @Override public void initAdapter() { call("initAdapter"); }
        @Override public void bindData() { call("bindData"); }
        @Override public void initList() { call("initList"); }
        @Override public void setupViews() { call("setupViews"); }
        @Override public void processLogic() { call("processLogic"); }
        @Override public void initListener() { call("initListener"); }
        @Override public void setListener() { call("setListener"); }
        @Override public void setListeners() { call("setListeners"); }
        @Override public void bindListeners() { call("bindListeners"); }
        @Override public void afterInit() { call("afterInit"); }
        /**
         * Recorded as start and end because onProgress reaches onRequestSucceeded and onFinish
         * reaches onRequestFailed, as the second test expects.
         */
        @Override public void onRequestSucceeded(String tag, Object data) { call("start " + tag); }
        @Override public void onRequestFailed(String tag, Object data) { call("end " + tag); }
        @Override public void onDataLoaded(String tag, Object data) { call("onDataLoaded " + data); }
        @Override public void handleResult(String tag, Object data) { call("handleResult " + data); }
        @Override public void onResult(String tag, Object data) { call("onResult " + data); }
        @Override public void onResponse(String tag, Object data) { call("onResponse " + data); }
        @Override public void onRequestSuccess(String tag, Object data) { call("onRequestSuccess " + data); }
        @Override public void onEvent(String tag, Object data) { call("onEvent " + data); }
        @Override public void onDataResult(String tag, Object data) { call("onDataResult " + data); }
        @Override public void onFailure(String tag, Object msg) { call("onFailure " + msg); }
        @Override public void onRequestError(String tag, Object msg) { call("onRequestError " + msg); }
        @Override public void onDataFailed(String tag, Object msg) { call("onDataFailed " + msg); }
    }

    @Test
    public void hooksRunViewsFirstThenDataThenListeners() {
        HookedActivity activity = Robolectric.buildActivity(HookedActivity.class).setup().get();
        // setup also fills BaseActivity's context field.
        assertNotNull(activity.context);
        // Expected order: initPresenter, init and initLayout before any view; initView creating
        // it; then the data and state hooks; then the listener hooks; and afterInit last.
        assertEquals(Arrays.asList("initPresenter", "init", "initLayout", "initView+view", "initViews+view",
                "initData+view", "loadData+view", "requestData+view", "initFromIntent+view", "initExtra+view",
                "initExtras+view", "initState+view", "initParams+view", "initOther+view", "initAdapter+view",
                "bindData+view", "initList+view", "setupViews+view", "processLogic+view", "initListener+view",
                "setListener+view", "setListeners+view", "bindListeners+view", "afterInit+view"), activity.calls);
    }

    @Test
    public void requestEventsReachEveryName() {
        HookedActivity activity = Robolectric.buildActivity(HookedActivity.class).setup().get();
        // The start-up entries are cleared so that only the callback calls are compared.
        activity.calls.clear();
        activity.onProgress("t", null);
        activity.onSuccess("t", "bean");
        activity.onError("t", "refused");
        activity.onFinish("t", null);
        // onSuccess fans out to eight result names carrying the data, and onError to three failure
        // names carrying the message; the message also becomes the latest toast.
        assertEquals(Arrays.asList("start t+view", "onDataLoaded bean+view", "handleResult bean+view",
                "onResult bean+view", "onResponse bean+view", "onRequestSuccess bean+view", "onEvent bean+view",
                "onDataResult bean+view", "onFailure refused+view", "onRequestError refused+view",
                "onDataFailed refused+view", "end t+view"), activity.calls);
        assertEquals("refused", ShadowToast.getTextOfLatestToast());
    }
}
