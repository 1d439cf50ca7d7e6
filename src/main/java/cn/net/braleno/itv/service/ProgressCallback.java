package cn.net.braleno.itv.service;

import android.os.Message;

import cn.net.braleno.itv.listener.ChannelListener;

final class ProgressCallback
  implements ChannelListener
{
  final AppUpdateTask task;

  ProgressCallback(AppUpdateTask paramAppUpdateTask)
  {
    this.task = paramAppUpdateTask;
  }

  public final void onChannelSelected(int paramInt)
  {
    Message localMessage = this.task.service.handler.obtainMessage(0);
    localMessage.getData().putInt("size", paramInt);
    this.task.service.handler.sendMessage(localMessage);
  }
}
