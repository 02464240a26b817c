/*
 * Indexes a list of WebVTT cues by time so a player can find event times and the cues showing at a
 * given moment. The constructor records each cue's start and end, then keeps a sorted copy for
 * event lookups. Cue queries scan the unsorted pairs and merge mergeable cues into one.
 */
package unnamed;

import android.text.SpannableStringBuilder;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/* package */
final class SubtitleCueSet implements Subtitle {

  private final List<WebvttCue> cues;
  private final int cueCount;
  private final long[] startEndTimes;
  private final long[] sortedTimes;

  /**
   * @param cues The {@link WebvttCue}s.
   */
  public SubtitleCueSet(List<WebvttCue> cues) {
    this.cues = cues;
    cueCount = cues.size();
    // Cue i keeps its start at 2i and its end at 2i+1, so cues [0,5] and [2,3] give {0,5,2,3},
    // sorted to {0,2,3,5}.
    startEndTimes = new long[2 * cueCount];
    for (int i = 0; i < cueCount; i++) {
      WebvttCue cue = cues.get(i);
      int arrayIndex = i * 2;
      startEndTimes[arrayIndex] = cue.startTime;
      startEndTimes[arrayIndex + 1] = cue.endTime;
    }
    sortedTimes = Arrays.copyOf(startEndTimes, startEndTimes.length);
    Arrays.sort(sortedTimes);
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    int index = Util.ZnH6Vi5(sortedTimes, timeUs, false, false);
    // A result past the last time means there is no later event, reported as -1.
    return index < sortedTimes.length ? index : -1;
  }

  @Override
  public int getEventTimeCount() {
    return sortedTimes.length;
  }

  @Override
  public long getEventTime(int index) {
    Assertions._U7I5K_(index >= 0);
    Assertions._U7I5K_(index < sortedTimes.length);
    return sortedTimes[index];
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    List<Cue> list = null;
    SpannableStringBuilder strippedVerticalCuesText = null;
    WebvttCue strippedVerticalCue = null;
    for (int i = 0; i < cueCount; i++) {
      // A cue is active from its start up to, but not including, its end.
      if ((startEndTimes[2 * i] <= timeUs) && (timeUs < startEndTimes[2 * i + 1])) {
        if (list == null) {
          list = new ArrayList<>();
        }
        WebvttCue cue = cues.get(i);
        // Active mergeable cues are joined by newlines into one cue added after the rest. A, B and
        // C become one cue on three lines, and a lone mergeable cue is added as is.
        if (cue.isMergeable()) {
          if (strippedVerticalCue == null) {
            strippedVerticalCue = cue;
          } else if (strippedVerticalCuesText == null) {
            strippedVerticalCuesText = new SpannableStringBuilder();
            strippedVerticalCuesText.append(strippedVerticalCue.text)
                .append("\n")
                .append(cue.text);
          } else {
           strippedVerticalCuesText.append("\n").append(cue.text);
          }
        } else {
          list.add(cue);
        }
      }
    }
    if (strippedVerticalCuesText != null) {
      list.add(new WebvttCue(strippedVerticalCuesText));
    } else if (strippedVerticalCue != null) {
      list.add(strippedVerticalCue);
    }
    return list != null ? list : Collections.<Cue>emptyList();
  }
}
