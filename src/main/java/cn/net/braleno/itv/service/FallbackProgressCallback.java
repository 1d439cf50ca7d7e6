package cn.net.braleno.itv.service;

import android.os.Message;

import cn.net.braleno.itv.listener.ChannelListener;

final class FallbackProgressCallback
  implements ChannelListener
{
  final FallbackUpdateTask task;

  FallbackProgressCallback(FallbackUpdateTask paramFallbackUpdateTask)
  {
    this.task = paramFallbackUpdateTask;
  }

  public final void onChannelSelected(int paramInt)
  {
    Message localMessage = this.task.service.handler.obtainMessage(10);
    localMessage.getData().putInt("size2", paramInt);
    this.task.service.handler.sendMessage(localMessage);
  }
}
