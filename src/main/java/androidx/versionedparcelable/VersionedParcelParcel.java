/*
 * Stores the fields of a VersionedParcel in an Android Parcel as records: a size int, a field id
 * int, then the field's data, where the size counts from the size slot to the end of the data.
 * Writing goes through setOutputField, which opens a record with a placeholder size, and
 * closeField, which fills the size in once the data is written. readField scans records forward
 * from mNextRead until the id matches. createSubParcel opens a nested view on the same Parcel at
 * the current position.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.RestrictTo;
import android.util.SparseIntArray;

@RestrictTo(RestrictTo.Scope.LIBRARY)
class VersionedParcelParcel extends VersionedParcel {
    private final Parcel mParcel;
    /**
     * Start of this view's range; createSubParcel compares it with mNextRead to tell whether any
     * record has been read yet.
     */
    private final int mOffset;
    /**
     * The record scan stops here; for a whole Parcel this is its dataSize.
     */
    private final int mEnd;
    private final String mPrefix;
    /**
     * Maps each field id to the position of its size slot, so closeField knows where to write the
     * size back.
     */
    private final SparseIntArray mPositionLookup = new SparseIntArray();

    /**
     * -1 means no record is open, and closeField then writes nothing.
     */
    private int mCurrentField = -1;

    /**
     * Start of the next unread record; it only moves forward, so a field that lies before it is
     * not found again.
     */
    private int mNextRead = 0;

    VersionedParcelParcel(Parcel parcel, int start, int end, String prefix) {
        this.mParcel = parcel;
        this.mOffset = start;
        this.mEnd = end;
        this.mNextRead = start;
        this.mPrefix = prefix;
    }

    VersionedParcelParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "");
    }

    /**
     * Iterates the parcelable to find the given field and returns the data position after the
     * header for that field.
     *
     * @return The position of the field in the parcel, or -1 if it was not found.
     */
    private int readUntilField(int fieldId) {
        while (mNextRead < mEnd) {
            mParcel.setDataPosition(mNextRead);
            int size = mParcel.readInt();
            int id = mParcel.readInt();
            // The size includes the 8-byte header, so this lands on the next record: for a size
            // slot at 100 and a size of 12, the next record starts at 112.
            mNextRead += size;
            if (id == fieldId) {
                // The parcel is in the right place, let's go!
                return mParcel.dataPosition();
            }
        }
        // Once past mEnd, every later lookup also returns -1, because mNextRead stays at or beyond
        // mEnd.
        return -1;
    }

    @Override
    public boolean readField(int fieldId) {
        int fieldPosition = readUntilField(fieldId);
        if (fieldPosition != -1) {
            mParcel.setDataPosition(fieldPosition);
            return true;
        }
        return false;
    }

    @Override
    public void setOutputField(int fieldId) {
        // Closes the previous record first so that its size is written before the next header
        // starts.
        closeField();

        mCurrentField = fieldId;
        mPositionLookup.put(mCurrentField, mParcel.dataPosition());
        writeInt(0); // We'll write the field size here later
        writeInt(mCurrentField);
    }

    @Override
    public void closeField() {
        if (mCurrentField >= 0) {
            int sizePosition = mPositionLookup.get(mCurrentField);
            int dataPosition = mParcel.dataPosition();
            mParcel.setDataPosition(sizePosition);
            // With the size slot at 100 and the data ending at 112, the stored size is 12.
            mParcel.writeInt(dataPosition - sizePosition);
            mParcel.setDataPosition(dataPosition);
        }
    }

    @Override
    protected VersionedParcel createSubParcel() {
        int currentPosition = mParcel.dataPosition();
        // When nothing has been read, the bound is mEnd; otherwise it is mNextRead, which is the
        // end of the field just found.
        int size = mNextRead == mOffset ? mEnd : mNextRead;
        return new VersionedParcelParcel(mParcel, currentPosition, size, mPrefix + "  ");
    }

    @Override
    public void writeByteArray(byte[] b) {
        if (null != b) {
            mParcel.writeInt(b.length);
            mParcel.writeByteArray(b);
        } else {
            // A length of -1 marks null, and readByteArray returns null for any negative length.
            mParcel.writeInt(-1);
        }
    }

    @Override
    public void writeInt(int v) {
        mParcel.writeInt(v);
    }

    @Override
    public void writeString(String v) {
        mParcel.writeString(v);
    }

    @Override
    public void writeParcelable(Parcelable v) {
        mParcel.writeParcelable(v, 0);
    }

    @Override
    public int readInt() {
        return mParcel.readInt();
    }

    @Override
    public String readString() {
        return mParcel.readString();
    }

    @Override
    public byte[] readByteArray() {
        int len = mParcel.readInt();
        byte[] b = null;
        if (len >= 0) {
            b = new byte[len];
            // The array must already have the stored length, which the leading int supplies.
            mParcel.readByteArray(b);
        }
        return b;
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return mParcel.readParcelable(getClass().getClassLoader());
    }
}
