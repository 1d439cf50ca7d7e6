package cn.net.braleno.itv.listener;

/**
 * Implemented to receive the id of the channel the user picks.
 */
public abstract interface ChannelListener
{
  public abstract void onChannelSelected(int channelId);
}
