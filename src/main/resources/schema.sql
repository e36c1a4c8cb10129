CREATE TABLE IF NOT EXISTS fs_employee_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    email VARCHAR(255),
    active BOOLEAN DEFAULT 1,
    deleted BOOLEAN DEFAULT 0,
    user_team_id BIGINT,
    user_access_id BIGINT,
    designation VARCHAR(255),
    primary_skill VARCHAR(255),
    primary_client VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS fs_user_attendance_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    employee_id BIGINT,
    user_team_id BIGINT,
    mark_time DATETIME
);

CREATE TABLE IF NOT EXISTS fs_app_config_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    type VARCHAR(64),
    parent_id BIGINT,
    category VARCHAR(255),
    deleted BOOLEAN DEFAULT 0,
    config JSON
);

CREATE TABLE IF NOT EXISTS fs_holiday_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    holiday_date DATETIME,
    locations VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS fs_account_activation_model (
    id VARCHAR(64) PRIMARY KEY,
    activation_key VARCHAR(255),
    identifier VARCHAR(255),
    employee_id BIGINT
);

CREATE TABLE IF NOT EXISTS fs_account_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    type VARCHAR(64),
    parent_items VARCHAR(1024),
    allow_only_for_user_team_ids VARCHAR(1024),
    deleted BOOLEAN DEFAULT 0
);

CREATE TABLE IF NOT EXISTS fs_invoice_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    additional_items JSON
);

CREATE TABLE IF NOT EXISTS fs_notes_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    note_date_time DATETIME,
    created_by BIGINT
);

CREATE TABLE IF NOT EXISTS fs_schedule_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    itemId BIGINT,
    user_team_id BIGINT,
    schedule_type VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS fs_item_additional_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    item_id BIGINT,
    type VARCHAR(64),
    sub_type VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS fs_task_board_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    employee_map JSON
);

CREATE TABLE IF NOT EXISTS fs_bid_request_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_team_id BIGINT,
    owner BIGINT,
    created_by BIGINT,
    questionnaire JSON
);

CREATE TABLE IF NOT EXISTS fs_purchase_order_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    po_number VARCHAR(255),
    proposal_no VARCHAR(255),
    status VARCHAR(64),
    user_team_id BIGINT,
    included_user_team_ids VARCHAR(1024),
    est_start_time DATETIME,
    est_completion_time DATETIME,
    archived BOOLEAN DEFAULT 0,
    deleted BOOLEAN DEFAULT 0
);

CREATE TABLE IF NOT EXISTS fs_project_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    code VARCHAR(255),
    description TEXT,
    order_book_ref_no VARCHAR(255),
    proposal_no VARCHAR(255),
    po_number VARCHAR(255),
    type VARCHAR(64),
    sub_type VARCHAR(64),
    account_name VARCHAR(255),
    team_name VARCHAR(255),
    client_name VARCHAR(255),
    client_partner VARCHAR(255),
    category VARCHAR(255),
    project_location VARCHAR(255),
    created_date DATETIME,
    created_by BIGINT,
    modified_by BIGINT,
    last_modified_date DATETIME,
    est_start_time DATETIME,
    est_completion_time DATETIME,
    status VARCHAR(64),
    user_team_id BIGINT,
    owner BIGINT,
    archived BOOLEAN DEFAULT 0,
    deleted BOOLEAN DEFAULT 0,
    est_hours INT,
    est_tool_hours INT,
    est_cost INT,
    est_hourly_rate INT,
    product_name VARCHAR(255),
    capex_opex VARCHAR(64),
    restricted_by_user_ids VARCHAR(1024),
    restricted_by_user_skills VARCHAR(1024),
    restricted_by_user_team_ids VARCHAR(1024),
    estimate JSON
);

CREATE TABLE IF NOT EXISTS fs_task_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    project_id BIGINT,
    name VARCHAR(255),
    description TEXT,
    service_line VARCHAR(255),
    task_category VARCHAR(255),
    priority VARCHAR(64),
    status VARCHAR(64),
    active BOOLEAN DEFAULT 1,
    deleted BOOLEAN DEFAULT 0,
    user_team_id BIGINT,
    task_owner BIGINT,
    duration INT,
    created_date DATETIME,
    last_modified_date DATETIME,
    est_start_time DATETIME,
    est_completion_time DATETIME,
    task_paused_time DATETIME,
    restricted_by_user_ids VARCHAR(1024),
    restricted_by_user_skills VARCHAR(1024),
    restricted_by_user_team_ids VARCHAR(1024)
);

CREATE TABLE IF NOT EXISTS fs_task_activity_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    task_id BIGINT,
    name VARCHAR(255),
    type VARCHAR(64),
    task_activity_type VARCHAR(64),
    task_act_category VARCHAR(255),
    status VARCHAR(64),
    description TEXT,
    client_name VARCHAR(255),
    team_name VARCHAR(255),
    client_partner VARCHAR(255),
    division VARCHAR(255),
    account VARCHAR(255),
    skill VARCHAR(255),
    po_number VARCHAR(255),
    quantity INT,
    cloned_from_id BIGINT,
    cloned_by_ids VARCHAR(1024),
    time_sheet_id BIGINT,
    employee_id BIGINT,
    user_team_id BIGINT,
    created_by BIGINT,
    completed_by BIGINT,
    deleted BOOLEAN DEFAULT 0,
    est_duration_mins INT,
    duration_mins INT,
    est_start_time DATETIME,
    actual_start_time DATETIME,
    actual_end_time DATETIME,
    recorded_start_time DATETIME,
    recorded_end_time DATETIME,
    task_act_paused_time DATETIME,
    created_date DATETIME,
    last_modified_date DATETIME
);

CREATE TABLE IF NOT EXISTS fs_project_employee_fav_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    project_id BIGINT,
    employee_id BIGINT,
    favorite BOOLEAN
);
