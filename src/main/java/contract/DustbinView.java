package contract;

import com.ixriza.weatherwy.bean.Diary;

/**
 * View of the recycle-bin timeline: it receives its presenter, the loaded diaries and the end of a
 * load through Listener.
 */
public interface DustbinView extends Listener<Presenter, Diary> {
}
