/*
 * Keeps pending log events in three in-memory lists, one per priority, each mirrored by a database
 * row. One shared instance is created on first request. Adding a record inserts it into both the
 * database and its list, taking records returns copies, and removal deletes from both. The
 * database id is kept in each record's send-time field, which is the key for removal and retry
 * updates.
 */
package unnamed;

import android.content.Context;

import com.talrabex.watcher.task.Priority2;

import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 事件队列
 * 
 */
public class RecordQueue {

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built queue to other
	 * threads.
	 */
	private static volatile RecordQueue instance = null;
	/**
	 * When false, no records are ever read back from the database, either at start or after
	 * removals.
	 */
	private boolean loadOnInit;
	private Vector<LogEvent> commonRecords;
	private Vector<LogEvent> nowRecords;
	private Vector<LogEvent> lazyRecords;
	private EventCellDao database;

	private RecordQueue(Context pContext, boolean pLoadOnInit) {
		commonRecords = new Vector<LogEvent>();
		nowRecords = new Vector<LogEvent>();
		lazyRecords = new Vector<LogEvent>();
		database = EventCellDao.getInstance(pContext);
		loadOnInit = pLoadOnInit;
		loadFromDatabase();
	}

	private void loadFromDatabase() {
		// Reloads only into an empty queue, so stored records are not duplicated beside ones
		// already held in memory.
		if (loadOnInit && size() <= 0) {
			List<LogEvent> lRecords = null;
			if (loadOnInit)
				lRecords = database.queryRecords(1000);

			if (lRecords != null) {
				for (LogEvent res : lRecords) {
					// Stops at the first null entry, so records after it are not loaded.
					if (res == null)
						return;

					if (res.getLevel() == Priority2.now)
						nowRecords.add(res);
					else if (res.getLevel() == Priority2.lazy)
						lazyRecords.add(res);
					else
						commonRecords.add(res);
				}
			}
		}
	}

	/**
	 * Increments the count in memory, then persists it keyed by the send time, which holds the
	 * database id. It returns the database result, or false for null.
	 */
	private boolean bumpRetryCount(LogEvent pRecord) {
		if (pRecord != null) {
			pRecord.setRetryCount(pRecord.getRetryCount() + 1);
			return database.updateFailCount(pRecord.getSendTime(),
					pRecord.getRetryCount());
		}
		return false;
	}

	/**
	 * The arguments only matter on the first call; later calls return the existing queue
	 * unchanged.
	 */
	public static RecordQueue getInstance(Context pContext, boolean pLoadOnInit) {
		if (instance == null) {
			synchronized (RecordQueue.class) {
				if (instance == null)
					instance = new RecordQueue(pContext, pLoadOnInit);
			}
		}
		return instance;
	}

	public void bumpRetryCounts(List<LogEvent> pRecords) {
		for (LogEvent res : pRecords)
			bumpRetryCount(res);
	}

	public int size() {
		return commonRecords.size() + nowRecords.size() + lazyRecords.size();
	}

	public int countByPriority(Priority2 pLevel) {
		if (Priority2.lazy == pLevel)
			return lazyRecords.size();
		else if (Priority2.now == pLevel)
			return nowRecords.size();
		else if (Priority2.common == pLevel)
			return commonRecords.size();
		else
			return 0;
	}

	public LogEvent addRecord(Priority2 pLevel, JSONObject pJsonData) {
		if (pJsonData == null)
			return null;
		LogEvent res = new LogEvent(pLevel, pJsonData);
		long id = database.insert(res);

		// The record is queued even when the insert fails. Only an id of zero or more is stored as
		// its send time and makes the record the return value; otherwise null is returned.
		if (Priority2.lazy == pLevel)
			lazyRecords.add(res);
		else if (Priority2.now == pLevel)
			nowRecords.add(res);
		else
			commonRecords.add(res);

		if (id >= 0) {
			res.setSendTime(id);
			return res;
		}
		return null;
	}

	/**
	 * Copies the head of the level's list into a new vector, and the records stay queued until
	 * removed. With five lazy records, a count of 3 yields three and a count of 8 yields all five.
	 */
	public Vector<LogEvent> takeRecords(Priority2 pLevel, int pCount) {
		Vector<LogEvent> res = new Vector<LogEvent>();
		List<LogEvent> source = null;
		if (pCount < 0)
			return res;

		if (Priority2.lazy == pLevel) {
			if (lazyRecords.size() > pCount)
				source = lazyRecords.subList(0, pCount);
			else if (lazyRecords.size() > 0)
				source = lazyRecords;
			else
				return res;
			res.addAll(source);
		} else if (Priority2.now == pLevel) {
			if (nowRecords.size() > pCount)
				source = nowRecords.subList(0, pCount);
			else if (nowRecords.size() > 0)
				source = nowRecords;
			else
				return res;
			res.addAll(source);
		} else if (Priority2.common == pLevel) {
			if (commonRecords.size() > pCount)
				source = commonRecords.subList(0, pCount);
			else if (commonRecords.size() > 0)
				source = commonRecords;
			else
				return res;
			res.addAll(source);
		} else
			return res;
		return res;
	}

	/**
	 * Searches common, then now, then lazy, and removes only the first record whose send time
	 * matches.
	 */
	public void removeById(long pRecordId) {
		for (LogEvent logEntity : commonRecords) {
			if (logEntity != null && pRecordId == logEntity.getSendTime()) {
				removeRecord(logEntity);
				return;
			}
		}

		for (LogEvent logEntity : nowRecords) {
			if (logEntity != null && pRecordId == logEntity.getSendTime()) {
				removeRecord(logEntity);
				return;
			}
		}

		for (LogEvent logEntity : lazyRecords) {
			if (logEntity != null && pRecordId == logEntity.getSendTime()) {
				removeRecord(logEntity);
				break;
			}
		}

	}

	public void removeRecord(LogEvent pRecord) {
		if (pRecord == null)
			return;

		if (pRecord.getLevel() == Priority2.common)
			commonRecords.remove(pRecord);
		else if (pRecord.getLevel() == Priority2.now)
			nowRecords.remove(pRecord);
		else if (pRecord.getLevel() == Priority2.lazy)
			lazyRecords.remove(pRecord);
		database.deleteRecord(pRecord.getSendTime());
		// Refills from the database once this removal has left all three lists empty.
		loadFromDatabase();

	}

	public void removeRecords(List<LogEvent> pRecords) {
		if (pRecords == null || pRecords.size() == 0)
			return;
		for (LogEvent record : pRecords)
			removeRecord(record);
	}

	public void removeByIds(long[] pRecordIds) {
		if (pRecordIds == null || pRecordIds.length == 0)
			return;

		// each id removes at most one record, then the next id is handled
		ids: for (long id : pRecordIds) {
			for (LogEvent logEntity : commonRecords)
				if (logEntity != null && id == logEntity.getSendTime()) {
					removeRecord(logEntity);
					continue ids;
				}

			for (LogEvent logEntity : nowRecords) {
				if (logEntity != null && id == logEntity.getSendTime()) {
					removeRecord(logEntity);
					continue ids;
				}
			}

			for (LogEvent logEntity : lazyRecords) {
				if (logEntity != null && id == logEntity.getSendTime()) {
					removeRecord(logEntity);
					continue ids;
				}
			}
		}
	}

}
