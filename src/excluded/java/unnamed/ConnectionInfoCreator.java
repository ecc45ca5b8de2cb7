/*
 * Rebuilds a zzj from a SafeParcel-encoded Parcel by walking its tagged fields: a string, an
 * IBinder and two booleans, each left at null or false when its field is absent.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.zzj;

public final class ConnectionInfoCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		IBinder binder = null;
		String str = null;
		boolean value1 = false;
		boolean value2 = false;
		while (parcel.dataPosition() < end) {
			int field = parcel.readInt();
			// The low 16 bits of each field header give the field id; for example, a header of
			// 0x00040003 selects id 3. The whole header is passed on so the reader can find the
			// field's extent.
			switch (field & 65535) {
				case 1: 
					str = SafeParcelReader.createString(parcel, field);
					break;
				case 2: 
					binder = SafeParcelReader.readIBinder(parcel, field);
					break;
				case 3: 
					value1 = SafeParcelReader.readBoolean(parcel, field);
					break;
				case 4: 
					value2 = SafeParcelReader.readBoolean(parcel, field);
					break;
				default:
					SafeParcelReader.skipUnknownField(parcel, field);
			}
		}
		SafeParcelReader.ensureAtEnd(parcel, end);
		return new zzj(str, binder, value1, value2);
	}

	@Override
	public final Object[] newArray(int size) {
		return new zzj[size];
	}
}
