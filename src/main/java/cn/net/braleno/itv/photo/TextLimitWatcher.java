/*
 * Shows in a counter view how many characters remain. The limit is 280 bytes, with two bytes
 * counted as one character, less the byte length of a fixed prefix. The context must be an
 * Activity whose layout has the text_limit view.
 */
package cn.net.braleno.itv.photo;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.utils.NetworkUtils;

public final class TextLimitWatcher
  implements TextWatcher
{
  private int baseLength;
  private TextView countView;
  private int remaining;

  public TextLimitWatcher(Context context, String prefix)
  {
    this.countView = ((TextView)((Activity)context).findViewById(R.id.text_limit));
    if (!TextUtils.isEmpty(prefix))
    {
      this.baseLength = NetworkUtils.getByteLength(prefix);
      // Example: a prefix of 10 bytes leaves floor(270 / 2) = 135.
      this.remaining = ((int)Math.floor((280 - this.baseLength) / 2.0D));
    }
    else
    {
      this.baseLength = 0;
      this.remaining = 140;
    }
    this.countView.setText(String.valueOf(this.remaining));
  }

  public final void afterTextChanged(Editable s)
  {
    // The count is recomputed from the whole text on each change. For example, 21 bytes with no
    // prefix gives floor(129.5) = 129, and text over the budget shows a negative count.
    this.remaining = ((int)Math.floor((280 - NetworkUtils.getByteLength(s.toString()) - this.baseLength) / 2.0D));
    this.countView.setText(String.valueOf(this.remaining));
  }

  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
