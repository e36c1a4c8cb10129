/*
 * Stored holiday, with its date held as a LocalDateTime and the locations it applies to kept in
 * one string.
 */
package com.fs.ps.app.domain.model;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@EqualsAndHashCode(callSuper = false)
@Table("fs_holiday_model")
public class HolidayModel extends BaseRepositoryModel {

    @Id
    private Long id;
    private LocalDateTime holidayDate;
    private String locations;
}
