/*
 * Builder type for protobuf-lite messages; its constructor passes the given instance to the
 * library Builder superclass.
 */
package app.core.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ProtoMessageBuilder extends GeneratedMessageLite.Builder implements
    MessageLiteOrBuilder {

	public ProtoMessageBuilder(GeneratedMessageLite instance) {
		super(instance);
	}
}
