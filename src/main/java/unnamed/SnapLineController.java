/*
 * Lets the user drag the edges that neighbouring cells of a collage outline share, working in
 * coordinates normalised to 0..1 by the view width and height. findChangePoints looks in every
 * other cell for edges that lie along an edge of one chosen cell, and returns a handle at the
 * midpoint of each match together with a drag orientation. A drag runs in a fixed order. First
 * attachPoint makes each cell's SnapLine pick the edge under the touch. Then each onTouchMove
 * shifts every picked edge to the touch, and reset clears the picks. If any cell's move breaks a
 * limit, every cell is rolled back, so the cells stay in step.
 */
package unnamed;

import android.graphics.Point;
import android.support.annotation.NonNull;

import com.almevio.module.collage.bean.CollageChangePoint;

import java.util.ArrayList;
import java.util.List;

public class SnapLineController {

	private com.almevio.module.collage.bean.Outline collage;
	private int count;
	/**
	 * Holds one SnapLine per segment, in the outline's index order. The list is built once, from
	 * the segment count read in the constructor.
	 */
	private List<SnapLine> lines;
	private boolean enabled;

	public SnapLineController(@NonNull com.almevio.module.collage.bean.Outline collage) {
		this.collage = collage;
		enabled = collage.isClosed();
		count = collage.getSegmentCount();
		buildLines();
	}

	private void buildLines() {
		lines = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			lines.add(new SnapLine(collage.getSegment(i)));
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public List<CollageChangePoint> findChangePoints(com.almevio.module.collage.bean.Segment target, float w, float h, int radius) {
		List<CollageChangePoint> changePoints = new ArrayList<>();
		if (isEnabled()) {
			return changePoints;
		}
		if (target == null) {
			return changePoints;
		}
		// Finds the target's own index by equals so that the loop below can skip it. If no segment
		// matches, the method returns an empty list.
		int sepIndex = -1;
		for (int i = 0; i < count; i++) {
			if (target.equals(collage.getSegment(i))) {
				sepIndex = i;
				break;
			}
		}
		if (sepIndex == -1) {
			return changePoints;
		}
		for (int i = 0; i < count; i++) {
			if (i != sepIndex) {
				com.almevio.module.collage.bean.Segment segment = collage.getSegment(i);
				int size = segment.getCount();
				for (int j = 0; j < size; j++) {
					// Each edge runs from j to j+1, and the points on either side of it are also
					// read. For example, with size 4 and j = 3 this gives next 0, nnext 1 and pre
					// 2; with j = 0 it gives pre 3.
					int currentIndex = j % size;
					int nextIndex = (j + 1) % size;
					int preIndex = ((j - 1) < 0 ? size : j) - 1;
					int nnextIndex = (nextIndex + 1) % size;
					com.almevio.module.collage.bean.FloatPoint current = segment.getPoint(currentIndex);
					com.almevio.module.collage.bean.FloatPoint next = segment.getPoint(nextIndex);
					com.almevio.module.collage.bean.FloatPoint pre = segment.getPoint(preIndex);
					com.almevio.module.collage.bean.FloatPoint nnext = segment.getPoint(nnextIndex);
					// edges lying on the outer border are skipped
					boolean horizontal = current.x == next.x && (next.x == 0 || next.x == 1);
					boolean vertical = current.y == next.y && (next.y == 0 || next.y == 1);
					if (horizontal || vertical) {
						continue;
					}
					// Compares every target edge with this edge. An edge is only a candidate if
					// its start point matches one of this edge's two ends.
					int sc = target.getCount();
					for (int k = 0; k < sc; k++) {
						int ck = k % sc;
						int nk = (k + 1) % sc;
						int pk = ((k - 1) < 0 ? sc : k) - 1;
						int nnk = (nk + 1) % sc;
						com.almevio.module.collage.bean.FloatPoint sCur = target.getPoint(ck);
						com.almevio.module.collage.bean.FloatPoint sNext = target.getPoint(nk);
						com.almevio.module.collage.bean.FloatPoint sPre = target.getPoint(pk);
						com.almevio.module.collage.bean.FloatPoint sNnext = target.getPoint(nnk);
						boolean append = false;
						if (current.approxEquals(sCur)) {
							SegmentPair l = new SegmentPair(current, next, pre, nnext);
							SegmentPair r = new SegmentPair(sCur, sNext, sPre, sNnext);
							if (isSameLinePair(l, r)) {
								append = true;
							}
						} else if (next.approxEquals(sCur)) {
							// The edge runs the other way here, so its points are passed in
							// reverse order. This keeps the shared vertex first and lets both
							// pairs be compared from the same point.
							SegmentPair l = new SegmentPair(next, current, nnext, pre);
							SegmentPair r = new SegmentPair(sCur, sNext, sPre, sNnext);
							if (isSameLinePair(l, r)) {
								append = true;
							}
						}
						if (append) {
							// The handle is placed at the midpoint of the two positions that
							// target.computeHandle returns for the ends of the matching edge.
							com.almevio.module.collage.bean.FloatPoint left = target.computeHandle(ck, w, h, radius);
							com.almevio.module.collage.bean.FloatPoint right = target.computeHandle(nk, w, h, radius);
							// Edges with equal x, or with a slope steeper than 1, are tagged
							// horizontal; the rest are tagged vertical. This is the same rule
							// isTouchingSegment applies when it accepts an orientation. For
							// example, left (0.2, 0.1) and right (0.3, 0.5) give a slope of 4, so
							// the edge is tagged horizontal.
							CollageChangePoint.Orientation orientation = CollageChangePoint.Orientation.horizontal;
							if (left.x == right.x) {
								orientation = CollageChangePoint.Orientation.horizontal;
							} else if (left.y == right.y) {
								orientation = CollageChangePoint.Orientation.vertical;
							} else {
								float k1 = (left.y - right.y) / (left.x - right.x);
								if (k1 > 1 || k1 < -1) {
									orientation = CollageChangePoint.Orientation.horizontal;
								} else {
									orientation = CollageChangePoint.Orientation.vertical;
								}
							}
							changePoints.add(new CollageChangePoint((left.x + right.x) / 2, (left.y + right.y) / 2, orientation));
						}
					}
				}
			}
		}
		return changePoints;
	}

	// compares the first-to-third edge of both pairs: both vertical, both horizontal or of nearly equal slope
	private boolean isSameLinePair(SegmentPair l, SegmentPair r) {
		boolean ret = false;
		// If only one of the two edges is vertical, or only one is horizontal, the result is
		// false.
		if (l.third.x == l.first.x || r.third.x == r.first.x) {
			if (l.third.x == l.first.x && r.third.x == r.first.x) {
				ret = true;
			}
		} else if (l.third.y == l.first.y || r.third.y == r.first.y) {
			if (l.third.y != l.first.y || r.third.y != r.first.y) {
				ret = false;
			} else {
				ret = true;
			}
		} else {
			float k1 = (l.third.y - l.first.y) / (l.third.x - l.first.x);
			float k2 = (r.third.y - r.first.y) / (r.third.x - r.first.x);
			// The slopes must differ by less than 0.013. For example, slopes of 0.5 and 0.51 count
			// as the same line.
			if (Math.abs(k1 - k2) < 0.013f) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Holds the drag state for one segment. This is the picked edge's start and end indices (-1
	 * when no edge is picked), the offset given at pick time, and the endpoint positions from
	 * before the last drag that was applied.
	 */
	private class SnapLine {

		private com.almevio.module.collage.bean.Segment points;
		private int startIndex = -1;
		private int endIndex = -1;
		private com.almevio.module.collage.bean.FloatPoint offset;
		private com.almevio.module.collage.bean.FloatPoint backupStart;
		private com.almevio.module.collage.bean.FloatPoint backupEnd;
		private int pointCount;

		public SnapLine(com.almevio.module.collage.bean.Segment segment) {
			this.points = segment;
			pointCount = points.getCount();
		}

		public void selectLine(Point touchPoint, com.almevio.module.collage.bean.FloatPoint offset, CollageChangePoint.Orientation orientation, float w, float h) {
			// Shifts the touch by the offset, cut down to whole pixels, and then divides by the
			// view size. For example, x = 540 with w = 1080 gives 0.5.
			Point pt = new Point(touchPoint);
			if (offset != null) {
				pt.offset((int) offset.x, (int) offset.y);
			}
			com.almevio.module.collage.bean.FloatPoint point = new com.almevio.module.collage.bean.FloatPoint((float) (pt.x * 1.0 / w), (float) (pt.y * 1.0 / h));
			boolean found = false;
			// Keeps the first edge, in index order, that accepts the touch. The last edge wraps
			// around from the final point back to point 0.
			int startIndex = pointCount - 1;
			int endIndex = 0;
			for (int i = 0; i < pointCount; i++) {
				startIndex = i;
				endIndex = (i + 1) % pointCount;
				if (isTouchingSegment(point, orientation, points.getPoint(startIndex), points.getPoint(endIndex))) {
					found = true;
					break;
				}
			}
			if (found) {
				this.startIndex = startIndex;
				this.endIndex = endIndex;
				this.offset = offset;
			} else {
				this.startIndex = -1;
				this.endIndex = -1;
				this.offset = null;
			}
			// Backups are cleared so a rollBack before the next drag restores nothing.
			this.backupStart = null;
			this.backupEnd = null;
		}

		private boolean isTouchingSegment(com.almevio.module.collage.bean.FloatPoint point, CollageChangePoint.Orientation orientation, com.almevio.module.collage.bean.FloatPoint start, com.almevio.module.collage.bean.FloatPoint end) {
			// Only the distance across the line is tested, against the line carried on past both
			// ends of the edge. A vertical edge rejects the vertical orientation and a horizontal
			// edge rejects the horizontal one.
			if (start.x == end.x) {
				if (orientation == CollageChangePoint.Orientation.vertical) {
					return false;
				}
				if (Math.abs(point.x - start.x) < 0.013f) {
					return true;
				}
			} else if (start.y == end.y) {
				if (orientation == CollageChangePoint.Orientation.horizontal) {
					return false;
				}
				if (Math.abs(point.y - start.y) < 0.013f) {
					return true;
				}
			} else {
				// Uses the form y = kx + b. Steep edges (|k| > 1) reject the vertical orientation,
				// and flatter edges reject horizontal. The touch matches when its y is within
				// 0.013 of the line's y at that x.
				float k = (start.y - end.y) / (start.x - end.x);
				float b = start.y - k * start.x;

				if (k > 1 || k < -1) {
					if (orientation == CollageChangePoint.Orientation.vertical) {
						return false;
					}
				} else {
					if (orientation == CollageChangePoint.Orientation.horizontal) {
						return false;
					}
				}

				if (Math.abs(k * point.x + b - point.y) < 0.013f) {
					return true;
				}
			}

			return false;
		}


		public boolean drag(Point point, float w, float h) {
			Point pt = new Point(point);
			// If this segment has no picked edge, nothing moves and the method returns false,
			// which does not trigger a rollback.
			if (this.startIndex == -1 || this.endIndex == -1) {
				return false;
			}
			if (offset != null) {
				pt.offset((int) offset.x, (int) offset.y);
			}
			com.almevio.module.collage.bean.FloatPoint p = new com.almevio.module.collage.bean.FloatPoint((float) (pt.x * 1.0 / w), (float) (pt.y * 1.0 / h));
			com.almevio.module.collage.bean.FloatPoint start = points.getPoint(startIndex);
			com.almevio.module.collage.bean.FloatPoint end = points.getPoint(endIndex);
			com.almevio.module.collage.bean.FloatPoint newStart = new com.almevio.module.collage.bean.FloatPoint(start);
			com.almevio.module.collage.bean.FloatPoint newEnd = new com.almevio.module.collage.bean.FloatPoint(end);
			// Reads the points just before the start and just after the end, wrapping at both ends
			// of the list. Each endpoint slides along its edge to that neighbour, so the
			// neighbouring edges keep their direction.
			int startAdjIndex = (((startIndex - 1) < 0 ? points.getCount() : startIndex) - 1);
			com.almevio.module.collage.bean.FloatPoint startAdj = points.getPoint(startAdjIndex);
			com.almevio.module.collage.bean.FloatPoint endAdj = points.getPoint(((endIndex + 1) > (points.getCount() - 1)) ? 0 : endIndex + 1);
			// For an edge with equal x, both ends move to the touch x. Each end's new y is found
			// on the line to its neighbour, unless that neighbouring edge is flat, in which case y
			// stays the same.
			if (newStart.x == newEnd.x) {
				if (newStart.y == startAdj.y) {
					newStart.x = p.x;
				} else {
					float k = (newStart.y - startAdj.y) / (newStart.x - startAdj.x);
					float b = (newStart.y - k * newStart.x);
					newStart.x = p.x;
					newStart.y = k * p.x + b;
				}
				if (newEnd.y == endAdj.y) {
					newEnd.x = p.x;
				} else {
					float k = ((newEnd.y - endAdj.y) / (newEnd.x - endAdj.x));
					float b = (newEnd.y - k * newEnd.x);
					newEnd.x = p.x;
					newEnd.y = k * p.x + b;
				}
			} else if (newStart.y == newEnd.y) {
				if (newStart.x == startAdj.x) {
					newStart.y = p.y;
				} else {
					float k = (newStart.y - startAdj.y) / (newStart.x - startAdj.x);
					float b = (newStart.y - k * newStart.x);
					newStart.y = p.y;
					newStart.x = (newStart.y - b) / k;
				}

				if (newEnd.x == endAdj.x) {
					newEnd.y = p.y;
				} else {
					float k = ((newEnd.y - endAdj.y) / (newEnd.x - endAdj.x));
					float b = (newEnd.y - k * newEnd.x);
					newEnd.y = p.y;
					newEnd.x = (newEnd.y - b) / k;
				}
			} else {
				// The edge keeps its slope k but is moved so it passes through the touch. Each end
				// then moves to where this moved line meets its neighbouring edge. For example,
				// with k = 2 and the touch at (0.5, 0.5), b is −0.5; a flat neighbouring edge at y
				// = 0.3 then puts that end at x = 0.4.
				float k = (newStart.y - newEnd.y) / (newStart.x - newEnd.x);
				float b = p.y - k * p.x;
				if (newStart.x == startAdj.x) {
					newStart.y = newStart.x * k + b;
				} else if (newStart.y == startAdj.y) {
					newStart.x = (newStart.y - b) / k;
				} else {
					float k2 = (newStart.y - startAdj.y) / (newStart.x - startAdj.x);
					float b2 = (newStart.y - k2 * newStart.x);
					newStart.x = (b - b2) / (k2 - k);
					newStart.y = newStart.x * k2 + b2;
				}
				if (newEnd.x == endAdj.x) {
					newEnd.y = newEnd.x * k + b;
				} else if (newEnd.y == endAdj.y) {
					newEnd.x = (newEnd.y - b) / k;
				} else {
					float k2 = (newEnd.y - endAdj.y) / (newEnd.x - endAdj.x);
					float b2 = (newEnd.y - k2 * newEnd.x);
					newEnd.x = (b - b2) / (k2 - k);
					newEnd.y = newEnd.x * k2 + b2;
				}
			}
			// drag reports true and leaves both points untouched when either endpoint would leave
			// the 0..1 square, come too close to its neighbour, or cross past it. Otherwise the
			// old values are saved so rollBack can restore them.
			if (isNearPoint(newStart, start, startAdj) || isNearPoint(newEnd, end, endAdj)) {
				backupEnd = null;
				backupStart = null;
				return true;
			} else {
				// Saves the old positions before writing the new ones through set, so that
				// rollBack can put them back.
				backupStart = new com.almevio.module.collage.bean.FloatPoint(start);
				backupEnd = new com.almevio.module.collage.bean.FloatPoint(end);
				start.set(newStart);
				end.set(newEnd);
			}
			return false;
		}

		// puts back the positions saved by the last drag
		public void rollBack() {
			// If no edge is picked, nothing is restored. If the backups are null, as they are
			// after a pick or a refused drag, that end is left as it is.
			if (this.startIndex == -1 || this.endIndex == -1) {
				return;
			}
			if (backupStart != null) {
				points.getPoint(startIndex).set(backupStart);
			}
			if (backupEnd != null) {
				points.getPoint(endIndex).set(backupEnd);
			}
		}

		public void reset() {
			startIndex = -1;
			endIndex = -1;
			backupStart = null;
			backupEnd = null;
			offset = null;
		}

		/**
		 * Returns true when p leaves the 0..1 square, when it comes within the threshold of adj on
		 * both axes, or when it moves to or past adj on either axis compared with where s was.
		 */
		private boolean isNearPoint(com.almevio.module.collage.bean.FloatPoint p, com.almevio.module.collage.bean.FloatPoint s, com.almevio.module.collage.bean.FloatPoint adj) {
			boolean near = false;
			if (p.x < 0) {
				near = true;
			} else if (p.x > 1) {
				near = true;
			} else if (p.y < 0) {
				near = true;
			} else if (p.y > 1) {
				near = true;
			}
			// The threshold is 0.06666667 plus MIN_CURVE_SIZE/1080. If this box check is hit, the
			// x-crossing test is skipped, but the y-crossing test below still runs.
			if (Math.abs(p.x - adj.x) < 0.06666667f + (CollagePathUtils.MIN_CURVE_SIZE / 1080f) && Math.abs(p.y - adj.y) < 0.06666667f + (CollagePathUtils.MIN_CURVE_SIZE / 1080f)) {
				near = true;
			} else if (s.x > adj.x) {
				if (p.x <= adj.x) {
					near = true;
				}
			} else if (s.x < adj.x) {
				if (p.x >= adj.x) {
					near = true;
				}
			}

			if (s.y > adj.y) {
				if (p.y <= adj.y) {
					near = true;
				}
			} else if (s.y < adj.y) {
				if (p.y >= adj.y) {
					near = true;
				}
			}
			return near;
		}
	}

	/**
	 * Every segment tests the same touch. Each one may pick a different edge, or none.
	 */
	public void attachPoint(Point touchPoint, com.almevio.module.collage.bean.FloatPoint offset, CollageChangePoint.Orientation orientation,  float w, float h) {
		for (SnapLine line : lines) {
			line.selectLine(touchPoint, offset, orientation, w, h);
		}
	}

	public void onTouchMove(Point point, float w, float h) {
		boolean kill = false;
		// every line is dragged; if any one hits a limit, all of them roll back
		for (SnapLine line : lines) {
			kill |= line.drag(point, w, h);
		}
		if (kill) {
			// Lines that moved during this call have fresh backups and go back to them. A line
			// whose drag returned true had cleared its own backups and was not changed.
			for (SnapLine line : lines) {
				line.rollBack();
			}
		}
	}

	/**
	 * Clears all picks and backups, so later onTouchMove calls move nothing until attachPoint is
	 * called again.
	 */
	public void reset() {
		for (SnapLine line : lines) {
			line.reset();
		}
	}

	/**
	 * Groups the shared vertex (first) with its neighbours. isSameLinePair reads first and third.
	 */
	private class SegmentPair {
		com.almevio.module.collage.bean.FloatPoint first;
		com.almevio.module.collage.bean.FloatPoint second;
		com.almevio.module.collage.bean.FloatPoint third;
		com.almevio.module.collage.bean.FloatPoint fourth;

		public SegmentPair(com.almevio.module.collage.bean.FloatPoint a, com.almevio.module.collage.bean.FloatPoint b, com.almevio.module.collage.bean.FloatPoint c, com.almevio.module.collage.bean.FloatPoint d) {
			this.first = a;
			this.second = b;
			this.third = c;
			this.fourth = d;
		}
	}
}
