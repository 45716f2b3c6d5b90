package app.core.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ProtoMessage extends GeneratedMessageLite implements
    MessageLiteOrBuilder {

	public final Internal.ProtobufList xtags;

	public static final ProtoMessage DEFAULT_INSTANCE;

	public static volatile GeneratedMessageLite.DefaultInstanceBasedParser PARSER;

	@Override
	public final Object dynamicMethod(
	    GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
		switch (method) {
			case NEW_MUTABLE_INSTANCE: {
				return new ProtoMessage();
			}
			case NEW_BUILDER: {
				return new ProtoMessageBuilder(DEFAULT_INSTANCE);
			}
			case BUILD_MESSAGE_INFO: {
				Object[] objects = new Object[] { "xtags", ProtoMessageBase.class };
				String info = "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b";
				return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info,
				    objects);
			}
			case GET_DEFAULT_INSTANCE: {
				return DEFAULT_INSTANCE;
			}
			case GET_PARSER: {
				GeneratedMessageLite.DefaultInstanceBasedParser parser = PARSER;
				if (parser == null) {
					synchronized (ProtoMessage.class) {
						parser = PARSER;
						if (parser == null) {
							PARSER = parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(
							    DEFAULT_INSTANCE);
						}
					}
				}
				return parser;
			}
			case GET_MEMOIZED_IS_INITIALIZED: {
				return Byte.valueOf((byte) 1);
			}
		}
		throw null;
	}
	static {
		DEFAULT_INSTANCE = new ProtoMessage();
		GeneratedMessageLite.registerDefaultInstance(ProtoMessage.class,
		    DEFAULT_INSTANCE);
	}

	{
		xtags = GeneratedMessageLite.emptyProtobufList();
	}
}
