/*
 * Lists TV programs one per row, showing channel name, play time, program name, a channel logo and
 * an appointment view. Logos are decoded from the app assets by channel id and cached as soft
 * references, so a collected or recycled bitmap is decoded again. Every row's appointment view
 * shares one CancelAppointmentClickListener and carries its row position as its tag.
 */
package cn.net.braleno.itv.activity.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.db.appointment.AppointmentDao;
import cn.net.braleno.itv.domain.TvProgram;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public final class TvProgramAdapter extends BaseAdapter {

	private AssetManager assets;
	List programs;
	private LayoutInflater inflater;
	/**
	 * Maps a channel id to a SoftReference of its decoded logo, with one entry per channel id.
	 */
	private HashMap logoCache = new HashMap();
	private CancelAppointmentClickListener clickListener;
	AppointmentDao appointmentDao;

	public TvProgramAdapter(Context context, AppointmentDao appointmentDao, List programs) {
		assets = context.getAssets();
		this.appointmentDao = appointmentDao;
		this.programs = programs;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		clickListener = new CancelAppointmentClickListener(this);
	}

	public final TvProgram getProgram(int index) {
		return (TvProgram) programs.get(index);
	}

	public final void setData(List programs) {
		this.programs = programs;
		notifyDataSetChanged();
	}

	public final int getCount() {
		return programs == null ? 0 : programs.size();
	}

	public final Object getItem(int position) {
		return getProgram(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		TvProgramViewHolder viewHolder;
		if (view == null) {
			viewHolder = new TvProgramViewHolder(this);
			view = inflater.inflate(R.layout.channel_program_appointment_list_item, null);
			viewHolder.image = ((ImageView) view.findViewById(R.id.item_image));
			viewHolder.title = ((TextView) view.findViewById(R.id.item_channelname));
			viewHolder.time = ((TextView) view.findViewById(R.id.item_playtime));
			viewHolder.subtitle = ((TextView) view.findViewById(R.id.item_text));
			viewHolder.appointmentView = ((TextView) view.findViewById(R.id.appointment));
			view.setTag(viewHolder);
		} else {
			viewHolder = (TvProgramViewHolder) view.getTag();
		}
		TvProgram program = getProgram(position);
		viewHolder.title.setText(program.channel.name);
		viewHolder.time.setText(program.playTime);
		viewHolder.subtitle.setText(program.name);

		// channel logos come from the assets and are cached softly per channel
		Bitmap bitmap = null;
		SoftReference softRef = (SoftReference) logoCache.get(program.channel.id);
		// The bitmap is decoded again when there is no entry, the referent was collected, or the
		// bitmap was recycled. The assignment inside the condition keeps the cached bitmap for the
		// else branch.
		if (softRef == null || (bitmap = (Bitmap) softRef.get()) == null || bitmap.isRecycled()) {
			InputStream is = null;
			try {
				is = assets.open("channel_logo/" + program.channel.id + ".png");
				bitmap = BitmapFactory.decodeStream(is);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The stream is closed on every path, and a failure to close is ignored.
				if (is != null)
					try {
						is.close();
					} catch (IOException e) {
					}
			}

			// Only successful decodes are cached, so a channel without a logo is looked up in the
			// assets again on each bind and shows channel_default.
			if (bitmap != null) {
				logoCache.put(program.channel.id,
						new SoftReference(bitmap));
				viewHolder.image.setImageBitmap(bitmap);
			} else {
				viewHolder.image.setImageResource(R.drawable.channel_default);
			}
		} else {
			viewHolder.image.setImageBitmap(bitmap);
		}
		// The row position goes into the tag because one listener instance serves every row.
		viewHolder.appointmentView.setTag(Integer.valueOf(position));
		viewHolder.appointmentView.setOnClickListener(clickListener);
		return view;
	}
}
