/*
 * Builds SQL select lists from the fields of three model classes, one per known table, so a query
 * joining those tables gets every column under a distinct alias.
 */
package com.fs.ps.app.domain.utils;

import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.model.project.TaskModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public final class RepositoryUtils {

    /**
     * Only these three tables are known; any other name makes MODELS.get return null, and the
     * stream call then throws NullPointerException.
     */
    private static final Map<String, Class<?>> MODELS = Map.of(
            "fs_task_activity_model", TaskActivityModel.class,
            "fs_task_model", TaskModel.class,
            "fs_project_model", ProjectModel.class);

    private static final Map<String, String> ALIASES = Map.of(
            "fs_task_activity_model", "fstam",
            "fs_task_model", "fstm",
            "fs_project_model", "fspm");

    // The select list of every column of the table under its query alias, each named "<alias>_<column>" so that
    // the columns of the tables joined with it keep apart.
    public static String constructQueryValueFields(String table) {
        String alias = ALIASES.get(table);
        // getDeclaredFields covers only this class's own fields, and the static filter drops
        // constants, so only instance fields become columns.
        return Arrays.stream(MODELS.get(table).getDeclaredFields())
                .filter(field -> !Modifier.isStatic(field.getModifiers()))
                .map(RepositoryUtils::columnName)
                .map(column -> alias + "." + column + " AS " + alias + "_" + column)
                .collect(Collectors.joining(", "));
    }

    private static String columnName(Field field) {
        // Puts an underscore before each capital and lowercases the whole name, so estDurationMins
        // gives est_duration_mins. The result must equal the real column name.
        return field.getName().replaceAll("([A-Z])", "_$1").toLowerCase();
    }
}
