/*
 * Adapts the ProtoWriter calls onto a zzhf writer, converting each value before handing it over.
 * The constructor stores this adapter in the writer's a field, and writeGroup passes that field to
 * the schema, so nested fields come back through this adapter.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzgm;
import com.google.android.gms.internal.measurement.zzhf;

public final class ProtoWriterAdapter implements ProtoWriter {
    public final zzhf writer;

    public ProtoWriterAdapter(zzhf zzhfVar) {
        this.writer = zzhfVar;
        // Links the writer back to this adapter; writeGroup depends on this being set.
        zzhfVar.a = this;
    }

    @Override
    public final void writeSInt32(int i, int i2) {
        this.writer.z(i, zzhf.W(i2));
    }

    @Override
    public final void writeSInt64(int i, long j) throws zzhf.zza {
        this.writer.h(i, zzhf.S(j));
    }

    @Override
    public final void writeGroup(int i, Object obj, Schema schema) throws zzhf.zza {
        zzhf zzhfVar = this.writer;
        MessageInfo messageInfo = (MessageInfo) obj;
        // The field number is written with 3 before the nested fields and with 4 after them, and
        // the two calls bracket the group.
        zzhfVar.g(i, 3);
        schema.g(messageInfo, zzhfVar.a);
        zzhfVar.g(i, 4);
    }

    @Override
    public final void writeFloat(int i, float f) throws zzhf.zza {
        // Raw bits keep the exact NaN bit pattern, because floatToRawIntBits does not collapse
        // NaNs to one value.
        this.writer.H(i, Float.floatToRawIntBits(f));
    }

    @Override
    public final void writeMessage(int i, Object obj, Schema schema) throws zzhf.zza {
        this.writer.k(i, (MessageInfo) obj, schema);
    }

    @Override
    public final void writeDouble(int i, double d) throws zzhf.zza {
        this.writer.A(i, Double.doubleToRawLongBits(d));
    }

    @Override
    public final void writeMessageOrBytes(int i, Object obj) throws zzhf.zza {
        // zzgm values take one writer path and everything else is cast to MessageInfo, so any
        // other type throws ClassCastException.
        if (obj instanceof zzgm) {
            this.writer.u(i, (zzgm) obj);
        } else {
            this.writer.j(i, (MessageInfo) obj);
        }
    }
}
