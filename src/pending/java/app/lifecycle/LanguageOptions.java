package app.lifecycle;

import hg.k_2;

import ig.p_2;

import java.util.List;

import app.download.ui.ActivityJobRegistry;

public final class LanguageOptions {
    public final ActivityJobRegistry logger = new ActivityJobRegistry(LanguageOptions.class);
    /**
     * Pairs of language code and display label, in list order. Only the first entry, English,
     * carries the default label.
     */
    public final List languages = p_2.R(new k_2[]{new k_2("en", "English (Default)"), new k_2("hi", "Hindi (हिंदी)"), new k_2("te", "Telugu (తెలుగు)"), new k_2("bn", "Bengali (বাংলা)"), new k_2("ja", "Japanese (日本語)"), new k_2("da", "Danish (Dansk)"), new k_2("de", "German (Deutsch)")});
}
