package analytics

/** The service the measurement client reports for; the telemetry holder (MultiHolder kind 9) keeps it. */
interface MeasurementHost
