/*
 * Builds the registry in its constructor. The Date converter is registered first, then the single
 * database definition, whose constructor adds the three model adapters. The nested definition also
 * gives the database name and creates its open helper.
 */
package com.raizlabs.android.dbflow.config;

import java.util.Date;

import app.database.ActivityLogHelper;
import app.database.DatabaseHooks;
import app.database.EventAdapter;
import app.database.MonitoringAdapter;
import app.database.VoiceCommandAdapter;
import app.db.config.ConverterRegistry;
import app.db.converter.DateTypeConverter;
import dbconfig.DatabaseDefinition;

/**
 * The app's database holder, loaded by name through FlowManager.d: the Date converter and the
 * database activity_log.db (version 4) with its tables Monitoring, Event and BSVoiceCommandItem.
 */
public final class GeneratedDatabaseHolder extends ConverterRegistry {
    public GeneratedDatabaseHolder() {
        // Registered before addDatabase, so the registry already holds the converter when the
        // adapters, which receive this holder, are built.
        converters.put(Date.class, new DateTypeConverter());
        addDatabase(new ActivityLogDatabase(this));
    }

    /** activity_log.db */
    public static final class ActivityLogDatabase extends DatabaseDefinition {
        ActivityLogDatabase(ConverterRegistry holder) {
            // Monitoring and Event receive both the holder and the definition; the voice command
            // adapter receives only the definition.
            addModelAdapter(new MonitoringAdapter(holder, this));
            addModelAdapter(new EventAdapter(holder, this));
            addModelAdapter(new VoiceCommandAdapter(this));
        }

        @Override
        public String getDatabaseName() {
            return "activity_log";
        }

        @Override
        protected DatabaseHooks createHelper() {
            return new ActivityLogHelper(this);
        }
    }
}
