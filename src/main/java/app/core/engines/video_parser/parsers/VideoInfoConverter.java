package app.core.engines.video_parser.parsers;


import com.dslplatform.json.BoolConverter;
import com.dslplatform.json.JsonReader;
import com.dslplatform.json.JsonWriter;
import com.dslplatform.json.NumberConverter;
import com.dslplatform.json.StringConverter;

import json.AdapterRegistry;
import java.util.List;

import java.io.IOException;

/**
 * DSL-JSON reader, binder and writer for VideoInfo: one JSON member per field, the formats as an
 * array of VideoFormat objects (read into the info's relation).
 */
public final class VideoInfoConverter implements JsonReader.ReadObject<VideoInfo>, JsonReader.BindObject<VideoInfo>, JsonWriter.WriteObject<VideoInfo> {
    private final VideoFormatConverter videoFormatConverter;

    public VideoInfoConverter(AdapterRegistry registry) {
        this.videoFormatConverter = new VideoFormatConverter(registry);
    }

    @Override
    public VideoInfo read(JsonReader reader) throws IOException {
        if (reader.wasNull()) return null;
        return bind(reader, new VideoInfo());
    }

    /** Members are matched by name; unknown ones are skipped and missing ones keep their value. */
    @Override
    public VideoInfo bind(JsonReader reader, VideoInfo instance) throws IOException {
        if (reader.last() != '{') throw reader.newParseError("Expecting '{' for object start");
        if (reader.getNextToken() == '}') return instance;
        while (true) {
            String key = reader.readKey();
            switch (key) {
                case "id":
                    instance.id = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                case "downloadDataModelDBId":
                    instance.downloadDataModelDBId = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                case "videoTitle":
                    instance.videoTitle = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "videoThumbnailUrl":
                    instance.videoThumbnailUrl = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "videoThumbnailByReferer":
                    instance.videoThumbnailByReferer = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "videoDescription":
                    instance.videoDescription = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "videoUrlReferer":
                    instance.videoUrlReferer = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "videoUrl":
                    instance.videoUrl = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "videoPageUrl":
                    instance.videoPageUrl = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "totalFormatsFound":
                    instance.totalFormatsFound = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "numberOfVideoFormats":
                    instance.numberOfVideoFormats = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "videoCookie":
                    instance.videoCookie = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "videoDuration":
                    instance.videoDuration = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                case "videoCookieTempPath":
                    instance.videoCookieTempPath = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "videoFormats":
                    if (!reader.wasNull()) instance.videoFormats.addAll(reader.readCollection(videoFormatConverter));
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
    public void write(JsonWriter writer, VideoInfo value) {
        if (value == null) {
            writer.writeNull();
            return;
        }
        writer.writeByte(JsonWriter.OBJECT_START);
        writer.writeAscii("\"id\":");
        NumberConverter.serialize(value.id, writer);
        writer.writeAscii(",\"downloadDataModelDBId\":");
        NumberConverter.serialize(value.downloadDataModelDBId, writer);
        writer.writeAscii(",\"videoTitle\":");
        StringConverter.serializeNullable(value.videoTitle, writer);
        writer.writeAscii(",\"videoThumbnailUrl\":");
        StringConverter.serializeNullable(value.videoThumbnailUrl, writer);
        writer.writeAscii(",\"videoThumbnailByReferer\":");
        BoolConverter.serialize(value.videoThumbnailByReferer, writer);
        writer.writeAscii(",\"videoDescription\":");
        StringConverter.serializeNullable(value.videoDescription, writer);
        writer.writeAscii(",\"videoUrlReferer\":");
        StringConverter.serializeNullable(value.videoUrlReferer, writer);
        writer.writeAscii(",\"videoUrl\":");
        StringConverter.serializeNullable(value.videoUrl, writer);
        writer.writeAscii(",\"videoPageUrl\":");
        StringConverter.serializeNullable(value.videoPageUrl, writer);
        writer.writeAscii(",\"totalFormatsFound\":");
        NumberConverter.serialize(value.totalFormatsFound, writer);
        writer.writeAscii(",\"numberOfVideoFormats\":");
        NumberConverter.serialize(value.numberOfVideoFormats, writer);
        writer.writeAscii(",\"videoCookie\":");
        StringConverter.serializeNullable(value.videoCookie, writer);
        writer.writeAscii(",\"videoDuration\":");
        NumberConverter.serialize(value.videoDuration, writer);
        writer.writeAscii(",\"videoCookieTempPath\":");
        StringConverter.serializeNullable(value.videoCookieTempPath, writer);
        writer.writeAscii(",\"videoFormats\":");
        writeFormats(writer, value.videoFormats);
        writer.writeByte(JsonWriter.OBJECT_END);
    }

    private void writeFormats(JsonWriter writer, List<VideoFormat> formats) {
        if (formats == null) {
            writer.writeNull();
            return;
        }
        writer.writeByte(JsonWriter.ARRAY_START);
        for (int i = 0; i < formats.size(); i++) {
            if (i > 0) writer.writeByte(JsonWriter.COMMA);
            videoFormatConverter.write(writer, formats.get(i));
        }
        writer.writeByte(JsonWriter.ARRAY_END);
    }
}
