/*
 * Abstract protobuf-lite message base type with no members of its own.
 */
package app.core.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public abstract class ProtoMessageBase extends GeneratedMessageLite implements
    MessageLiteOrBuilder {
}
