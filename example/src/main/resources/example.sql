-- The example's database, created and filled when the DataSource first connects.
CREATE TABLE IF NOT EXISTS users (user_id INT PRIMARY KEY, username VARCHAR(32) UNIQUE, password VARCHAR(32));
CREATE TABLE IF NOT EXISTS roles (role_id INT PRIMARY KEY, role_name VARCHAR(32));
CREATE TABLE IF NOT EXISTS user_roles (user_id INT, role_id INT, PRIMARY KEY (user_id, role_id));
-- passwords are MD5 digests: alice / alice123, admin / admin123
MERGE INTO users KEY (user_id) VALUES (1, 'alice', '7abdccbea8473767e91378e37850d296'), (2, 'admin', '0192023a7bbd73250516f069df18b500');
MERGE INTO roles KEY (role_id) VALUES (1, 'user'), (2, 'admin');
MERGE INTO user_roles KEY (user_id, role_id) VALUES (1, 1), (2, 1), (2, 2);
-- the table that CacheInitializer caches (WEB-INF/cache.txt names its bean)
CREATE TABLE IF NOT EXISTS countries (code VARCHAR(2) PRIMARY KEY, name VARCHAR(40));
MERGE INTO countries KEY (code) VALUES ('BR', 'Brazil'), ('PT', 'Portugal'), ('US', 'United States');
