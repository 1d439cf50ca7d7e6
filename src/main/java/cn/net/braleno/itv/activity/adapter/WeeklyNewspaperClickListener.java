package cn.net.braleno.itv.activity.adapter;

import android.content.Intent;
import android.view.View;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.WeeklyNewspaperDetailActivity;
import cn.net.braleno.itv.domain.WeeklyNewspaper;

/**
 * Opens WeeklyNewspaperDetailActivity for a tapped grid image and sends the newspaper as the
 * "weeklyNewspaper" extra. WeeklyNewspaperGridAdapter shares one instance across all its images.
 */
final class WeeklyNewspaperClickListener implements View.OnClickListener {

	final WeeklyNewspaperGridAdapter adapter;

	WeeklyNewspaperClickListener(final WeeklyNewspaperGridAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(final View view) {
        // The keyed tag holds the item index, which is twice the row plus one for the right slot,
        // rather than the row position; it is set only on images that show a newspaper.
        final int i = (Integer) view.getTag(R.id.item_image);
        final WeeklyNewspaper newspaper = adapter.getWeeklyNewspaper(i);
        adapter.context.startActivity(new Intent(adapter.context,
        		WeeklyNewspaperDetailActivity.class).putExtra("weeklyNewspaper", newspaper));
    }
}
