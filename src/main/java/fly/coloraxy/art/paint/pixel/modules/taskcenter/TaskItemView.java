/*
 * A horizontal, vertically centred LinearLayout that creates its own status TextView and keeps it
 * as the last child. setDone switches the status between two string resources and sets the whole
 * row's alpha to 0.5 or 1.
 */
package fly.coloraxy.art.paint.pixel.modules.taskcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import fly.coloraxy.art.paint.pixel.huawei.R;

/**
 * A row of the task center. The layout puts the task's icon and title inside it; the row adds
 * its status at the end: "go" while the task is open, "done" and dimmed once it is done. A done
 * row still takes taps, so the dialog can say the task is done.
 */
public class TaskItemView extends LinearLayout {
    public TextView statusView;
    /**
     * Mirrors the last value given to setDone; the row's click handling is not changed by it.
     */
    public boolean done;

    public TaskItemView(Context context) {
        this(context, null);
    }

    public TaskItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        statusView = new TextView(context);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        statusView.setGravity(Gravity.CENTER);
        addView(statusView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Every row starts in the open state, at full alpha with the go text.
        setDone(false);
    }

    /**
     * Moves the status after the children the layout inflated into the row.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The status view was added in the constructor, before inflation adds the layout's
        // children, so it would otherwise sit first. Removing it and adding it again moves it to
        // the end.
        removeView(statusView);
        addView(statusView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDone(boolean done) {
        this.done = done;
        statusView.setText(done ? R.string.task_has_done_str : R.string.common_text_go_str);
        setAlpha(done ? 0.5f : 1f);
    }
}
