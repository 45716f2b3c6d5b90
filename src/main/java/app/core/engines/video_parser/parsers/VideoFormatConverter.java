package app.core.engines.video_parser.parsers;


import com.dslplatform.json.BoolConverter;
import com.dslplatform.json.JsonReader;
import com.dslplatform.json.JsonWriter;
import com.dslplatform.json.NumberConverter;
import com.dslplatform.json.StringConverter;

import json.AdapterRegistry;

import java.io.IOException;

/**
 * DSL-JSON reader, binder and writer for VideoFormat: one JSON member per field.
 */
public final class VideoFormatConverter implements JsonReader.ReadObject<VideoFormat>, JsonReader.BindObject<VideoFormat>, JsonWriter.WriteObject<VideoFormat> {
    public VideoFormatConverter(AdapterRegistry registry) {
    }

    @Override
    public VideoFormat read(JsonReader reader) throws IOException {
        if (reader.wasNull()) return null;
        return bind(reader, new VideoFormat());
    }

    /** Members are matched by name; unknown ones are skipped and missing ones keep their value. */
    @Override
    public VideoFormat bind(JsonReader reader, VideoFormat instance) throws IOException {
        if (reader.last() != '{') throw reader.newParseError("Expecting '{' for object start");
        if (reader.getNextToken() == '}') return instance;
        while (true) {
            String key = reader.readKey();
            switch (key) {
                case "id":
                    instance.id = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                case "parentVideoInfoId":
                    instance.parentVideoInfoId = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                case "downloadDataModelDBId":
                    instance.downloadDataModelDBId = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                case "isFromSocialMedia":
                    instance.isFromSocialMedia = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "formatId":
                    instance.formatId = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "formatExtension":
                    instance.formatExtension = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "formatResolution":
                    instance.formatResolution = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "formatFileSize":
                    instance.formatFileSize = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "formatVcodec":
                    instance.formatVcodec = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "formatAcodec":
                    instance.formatAcodec = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "formatTBR":
                    instance.formatTBR = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "formatProtocol":
                    instance.formatProtocol = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "formatStreamingUrl":
                    instance.formatStreamingUrl = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                default:
                    reader.skip();
                    break;
            }
            if (reader.last() != ',') break;
            reader.getNextToken();
        }
        if (reader.last() != '}') throw reader.newParseError("Expecting '}' for object end");
        return instance;
    }

    @Override
    public void write(JsonWriter writer, VideoFormat value) {
        if (value == null) {
            writer.writeNull();
            return;
        }
        writer.writeByte(JsonWriter.OBJECT_START);
        writer.writeAscii("\"id\":");
        NumberConverter.serialize(value.id, writer);
        writer.writeAscii(",\"parentVideoInfoId\":");
        NumberConverter.serialize(value.parentVideoInfoId, writer);
        writer.writeAscii(",\"downloadDataModelDBId\":");
        NumberConverter.serialize(value.downloadDataModelDBId, writer);
        writer.writeAscii(",\"isFromSocialMedia\":");
        BoolConverter.serialize(value.isFromSocialMedia, writer);
        writer.writeAscii(",\"formatId\":");
        StringConverter.serializeNullable(value.formatId, writer);
        writer.writeAscii(",\"formatExtension\":");
        StringConverter.serializeNullable(value.formatExtension, writer);
        writer.writeAscii(",\"formatResolution\":");
        StringConverter.serializeNullable(value.formatResolution, writer);
        writer.writeAscii(",\"formatFileSize\":");
        StringConverter.serializeNullable(value.formatFileSize, writer);
        writer.writeAscii(",\"formatVcodec\":");
        StringConverter.serializeNullable(value.formatVcodec, writer);
        writer.writeAscii(",\"formatAcodec\":");
        StringConverter.serializeNullable(value.formatAcodec, writer);
        writer.writeAscii(",\"formatTBR\":");
        StringConverter.serializeNullable(value.formatTBR, writer);
        writer.writeAscii(",\"formatProtocol\":");
        StringConverter.serializeNullable(value.formatProtocol, writer);
        writer.writeAscii(",\"formatStreamingUrl\":");
        StringConverter.serializeNullable(value.formatStreamingUrl, writer);
        writer.writeByte(JsonWriter.OBJECT_END);
    }
}
