/*
 * View callbacks for the emoticon presenter: show a loaded emoticon list or a sent barrage
 * message.
 */
package app.barrage.emoticon;

import base.BaseView;

import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.bean.EmoticonImage;

import java.util.List;

public interface EmoticonView extends BaseView{
    void showEmoticons(List<EmoticonImage> emoticons);
    void showBarrage(BarrageMessage barrageMessage);
}
