/*
 * Holds a logger and a fixed, ordered list of seven languages, each a Pair of a language code and
 * its display label, with English first as the default.
 */
package app.lifecycle;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

import java.util.List;

import app.download.ui.ActivityJobRegistry;

public final class LanguageOptions {
    public final ActivityJobRegistry logger = new ActivityJobRegistry(LanguageOptions.class);
    public final List languages = CollectionsKt.listOf(new Pair[]{new Pair("en", "English (Default)"), new Pair("hi", "Hindi (हिंदी)"), new Pair("te", "Telugu (తెలుగు)"), new Pair("bn", "Bengali (বাংলা)"), new Pair("ja", "Japanese (日本語)"), new Pair("da", "Danish (Dansk)"), new Pair("de", "German (Deutsch)")});
}
