package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.RestrictTo;
import android.util.SparseIntArray;

@RestrictTo(RestrictTo.Scope.LIBRARY)
class _U7I5K_ extends VersionedParcel {
    private final Parcel ZnH6Vi5;
    private final int Nc$_GW6;
    private final int VKSauyA;
    private final String k6z_u1;
    private final SparseIntArray _U7I5K_ = new SparseIntArray();

    private int XHERT7$ = -1;

    private int _DIiEG = 0;

    _U7I5K_(Parcel parcel, int start, int end, String prefix) {
        this.ZnH6Vi5 = parcel;
        this.Nc$_GW6 = start;
        this.VKSauyA = end;
        this._DIiEG = start;
        this.k6z_u1 = prefix;
    }

    _U7I5K_(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "");
    }

    /**
     * Iterates the parcelable to find the given field and returns the data position after the
     * header for that field.
     *
     * @return The position of the field in the parcel, or -1 if it was not found.
     */
    private int VKSauyA(int fieldId) {
        while (_DIiEG < VKSauyA) {
            ZnH6Vi5.setDataPosition(_DIiEG);
            int size = ZnH6Vi5.readInt();
            int id = ZnH6Vi5.readInt();
            _DIiEG += size;
            if (id == fieldId) {
                // The parcel is in the right place, let's go!
                return ZnH6Vi5.dataPosition();
            }
        }
        return -1;
    }

    @Override
    public boolean ZnH6Vi5(int fieldId) {
        int fieldPosition = VKSauyA(fieldId);
        if (fieldPosition != -1) {
            ZnH6Vi5.setDataPosition(fieldPosition);
            return true;
        }
        return false;
    }

    @Override
    public void Nc$_GW6(int fieldId) {
        ZnH6Vi5();

        XHERT7$ = fieldId;
        _U7I5K_.put(XHERT7$, ZnH6Vi5.dataPosition());
        _U7I5K_(0); // We'll write the field size here later
        _U7I5K_(XHERT7$);
    }

    @Override
    public void ZnH6Vi5() {
        if (XHERT7$ >= 0) {
            int sizePosition = _U7I5K_.get(XHERT7$);
            int dataPosition = ZnH6Vi5.dataPosition();
            ZnH6Vi5.setDataPosition(sizePosition);
            ZnH6Vi5.writeInt(dataPosition - sizePosition);
            ZnH6Vi5.setDataPosition(dataPosition);
        }
    }

    @Override
    protected VersionedParcel Nc$_GW6() {
        int currentPosition = ZnH6Vi5.dataPosition();
        int size = _DIiEG == Nc$_GW6 ? VKSauyA : _DIiEG;
        return new _U7I5K_(ZnH6Vi5, currentPosition, size, k6z_u1 + "  ");
    }

    @Override
    public void _U7I5K_(byte[] b) {
        if (null != b) {
            ZnH6Vi5.writeInt(b.length);
            ZnH6Vi5.writeByteArray(b);
        } else {
            ZnH6Vi5.writeInt(-1);
        }
    }

    @Override
    public void _U7I5K_(int v) {
        ZnH6Vi5.writeInt(v);
    }

    @Override
    public void _U7I5K_(String v) {
        ZnH6Vi5.writeString(v);
    }

    @Override
    public void _U7I5K_(Parcelable v) {
        ZnH6Vi5.writeParcelable(v, 0);
    }

    @Override
    public int VKSauyA() {
        return ZnH6Vi5.readInt();
    }

    @Override
    public String k6z_u1() {
        return ZnH6Vi5.readString();
    }

    @Override
    public byte[] XHERT7$() {
        int len = ZnH6Vi5.readInt();
        byte[] b = null;
        if (len >= 0) {
            b = new byte[len];
            ZnH6Vi5.readByteArray(b);
        }
        return b;
    }

    @Override
    public <T extends Parcelable> T _DIiEG() {
        return ZnH6Vi5.readParcelable(getClass().getClassLoader());
    }
}
