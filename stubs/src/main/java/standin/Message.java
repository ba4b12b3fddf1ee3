/* Part of the stand-in server (see StandInServer): writes a protobuf message field by field with the Wire runtime. */
package standin;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.Buffer;
import okio.ByteString;

/** One protobuf message being written, field by field (varints, strings and nested messages). */
final class Message {
    private final Buffer buffer = new Buffer();
    private final ProtoWriter writer = new ProtoWriter(buffer);

    Message int32(int tag, int value) throws IOException {
        ProtoAdapter.INT32.encodeWithTag(writer, tag, value);
        return this;
    }

    Message int64(int tag, long value) throws IOException {
        ProtoAdapter.INT64.encodeWithTag(writer, tag, value);
        return this;
    }

    Message bool(int tag, boolean value) throws IOException {
        ProtoAdapter.BOOL.encodeWithTag(writer, tag, value);
        return this;
    }

    Message string(int tag, String value) throws IOException {
        ProtoAdapter.STRING.encodeWithTag(writer, tag, value);
        return this;
    }

    Message message(int tag, Message value) throws IOException {
        ProtoAdapter.BYTES.encodeWithTag(writer, tag, ByteString.of(value.bytes()));
        return this;
    }

    byte[] bytes() {
        return buffer.snapshot().toByteArray();
    }
}
