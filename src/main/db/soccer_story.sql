-- Source of the bundled version-1 database (asset soccer_story.jar). On first start the app
-- copies it and ZenriTroSQLiteOpenHelper upgrades it to the current version, so only the
-- version-1 tables belong here. Everything is computed without random(): every build makes the
-- same league.
PRAGMA journal_mode = DELETE;
PRAGMA user_version = 1;
BEGIN;

CREATE TABLE settings (id integer primary key autoincrement, name text not null, value text);
CREATE TABLE teams (id integer primary key autoincrement, manager_type integer not null, code text not null, level integer not null,
  wins integer not null default 0, played integer not null default 0, draws integer not null default 0,
  goals_for integer not null default 0, goals_against integer not null default 0);
CREATE TABLE players (id integer primary key autoincrement, team_id integer not null, position integer not null,
  first_name text not null, last_name text not null, shirt_no integer not null, value integer not null,
  picked_for_position integer not null default 0, matches_played integer not null default 0, age integer not null,
  wage integer not null, transfer_listed text not null default 'false', rating float not null default 0);
CREATE TABLE player_skills (id integer primary key autoincrement, player_id integer not null, passing float not null,
  teamwork float not null, ballcontrol float not null, throwin float not null, dribbling float not null, crossing float not null,
  zonalmarking float not null, manmarking float not null, rushingout float not null, handling float not null, shooting float not null,
  pace float not null, heading float not null, rightfoot float not null, leftfoot float not null, unique(player_id));
CREATE TABLE fixtures (id integer primary key autoincrement, team_id integer not null, opponent_id integer not null,
  played text not null default 'false', match_day integer not null, season integer not null, division integer not null,
  home_score integer not null default 0, away_score integer not null default 0);
CREATE TABLE accounts (id integer primary key autoincrement, team_id integer not null, balance integer not null);
CREATE TABLE stadiums (id integer primary key autoincrement, team_id integer not null, capacity integer not null, attendance integer not null);
CREATE TABLE form (id integer primary key autoincrement, team_id integer not null, result text not null);
CREATE TABLE transactions (id integer primary key autoincrement, team_id integer not null, season integer not null,
  amount integer not null, description text not null, is_deposit text not null);
CREATE TABLE transfer_negotiations (id integer primary key autoincrement, player_id integer not null, bidder_team_id integer not null,
  amount integer not null, response text not null default '', accepted text not null default 'false');
CREATE TABLE names (id integer primary key autoincrement, name text not null);

INSERT INTO settings (name, value) VALUES ('season', '0'), ('matchDay', '0');

-- Ids 1-60 are given names and 61-120 surnames; players made during play mix them freely.
INSERT INTO names (name) VALUES
  ('Adam'), ('Alex'), ('Ali'), ('Andre'), ('Anton'), ('Ben'), ('Bruno'), ('Carl'), ('Chris'), ('Dan'),
  ('Dario'), ('David'), ('Emil'), ('Eric'), ('Felix'), ('Frank'), ('Gabriel'), ('George'), ('Hugo'), ('Ian'),
  ('Igor'), ('Ivan'), ('Jack'), ('Jamal'), ('James'), ('Joel'), ('John'), ('Jonas'), ('Jose'), ('Karl'),
  ('Kevin'), ('Kofi'), ('Leo'), ('Liam'), ('Luca'), ('Lucas'), ('Marco'), ('Mark'), ('Mateo'), ('Max'),
  ('Milan'), ('Nico'), ('Noah'), ('Omar'), ('Oscar'), ('Owen'), ('Pablo'), ('Paul'), ('Peter'), ('Rafael'),
  ('Ryan'), ('Sam'), ('Sean'), ('Simon'), ('Stefan'), ('Tariq'), ('Tom'), ('Victor'), ('Yusuf'), ('Zack'),
  ('Adams'), ('Alves'), ('Baker'), ('Banda'), ('Berg'), ('Brown'), ('Carter'), ('Costa'), ('Cruz'), ('Diallo'),
  ('Dixon'), ('Evans'), ('Fischer'), ('Ford'), ('Garcia'), ('Grant'), ('Hall'), ('Hansen'), ('Hill'), ('Ito'),
  ('Jensen'), ('Johnson'), ('Kamau'), ('Keller'), ('King'), ('Klein'), ('Lang'), ('Lopez'), ('Mendes'), ('Meyer'),
  ('Moreno'), ('Mwangi'), ('Nagy'), ('Novak'), ('Okafor'), ('Olsen'), ('Otieno'), ('Park'), ('Perez'), ('Petrov'),
  ('Price'), ('Reyes'), ('Rossi'), ('Santos'), ('Silva'), ('Smith'), ('Stone'), ('Suzuki'), ('Torres'), ('Turner'),
  ('Vogel'), ('Walker'), ('Ward'), ('Weber'), ('White'), ('Wood'), ('Yilmaz'), ('Young'), ('Zhang'), ('Ziegler');

-- Team 1 is the user's: its empty name makes StartActivity ask for one. Teams 2-21 play in
-- division 1, 22-41 in division 2, and 42-60 with team 1 in division 3. Names are prefix+suffix.
INSERT INTO teams (id, manager_type, code, level)
WITH RECURSIVE t(id) AS (SELECT 1 UNION ALL SELECT id + 1 FROM t WHERE id < 60),
  pre(i, p) AS (VALUES (0, 'North'), (1, 'South'), (2, 'East'), (3, 'West'), (4, 'Oak'),
    (5, 'Ash'), (6, 'Elm'), (7, 'Stone'), (8, 'River'), (9, 'Brook')),
  suf(j, s) AS (VALUES (0, 'field'), (1, 'ford'), (2, 'wood'), (3, 'vale'), (4, 'bury'), (5, 'ton'))
SELECT id, id > 1, CASE id WHEN 1 THEN '' ELSE p || s END, CASE id WHEN 1 THEN 3 ELSE (id - 2) / 20 + 1 END
FROM t JOIN pre ON i = (id - 1) % 10 JOIN suf ON j = (id - 1) / 10 ORDER BY id;

-- Defaults of AccountsDbAdapter.createAccount and StadiumsDBAdapter.createStadium.
INSERT INTO accounts (team_id, balance) SELECT id, 27000000 FROM teams ORDER BY id;
INSERT INTO stadiums (team_id, capacity, attendance) SELECT id, 10000, 10000 FROM teams ORDER BY id;

-- 17 players a team, numbered as PlayerModel.assignShirtNumber would. x and y are two linear
-- congruential sequences over the player ids; their higher bits pick skills, feet, age and names.
-- Skills follow PlayerModel.generateSkills on its 0-20 scale (its 0-100 ranges divided by 5):
-- lo is 13, 10 or 6 by division (+1 for half the teams), keepers get only keeper skills,
-- teamwork and feet, outfield players everything else. Rating, value and wage are computed as
-- calculateRating, setPlayerValue and setWage do.
CREATE TEMP TABLE gen AS
WITH RECURSIVE r(n, x, y) AS (SELECT 1, 20240, 7
    UNION ALL SELECT n + 1, (x * 1103515245 + 12345) % 2147483648, (y * 22695477 + 1) % 4294967296 FROM r WHERE n < 1020),
  s(slot, pos, shirt) AS (VALUES (0, 1, 1), (1, 1, 12), (2, 2, 2), (3, 2, 3), (4, 2, 4), (5, 2, 5), (6, 2, 13), (7, 2, 14),
    (8, 3, 6), (9, 3, 7), (10, 3, 8), (11, 3, 15), (12, 3, 16), (13, 3, 17), (14, 4, 9), (15, 4, 10), (16, 4, 11)),
  b AS (SELECT n AS id, teams.id AS team, level, pos, shirt, pos > 1 AS o, pos = 1 AS g, x / 256 AS x, y / 256 AS y,
      CASE level WHEN 1 THEN 13 WHEN 2 THEN 10 ELSE 6 END + teams.id / 2 % 2 AS lo
    FROM r JOIN s ON slot = (n - 1) % 17 JOIN teams ON teams.id = (n - 1) / 17 + 1),
  k AS (SELECT id, team, level, pos, shirt, 17 + y / 8192 % 17 AS age,
      (SELECT name FROM names WHERE names.id = 1 + y / 64 % 60) AS first_name,
      (SELECT name FROM names WHERE names.id = 61 + (x / 32 + y) % 60) AS last_name,
      o * (lo + x % 4) AS passing, o * (lo + x / 1048576 % 4) + g * (10 + y / 2 % 11) AS teamwork,
      o * (lo + x / 4 % 4) AS ballcontrol, o * (lo + x / 16 % 4) AS throwin, o * (lo + x / 64 % 4) AS dribbling,
      o * (lo + x / 256 % 4) AS crossing, o * (lo + x / 1024 % 4) AS zonalmarking, o * (lo + x / 4096 % 4) AS manmarking,
      g * (lo + x % 4) AS rushingout, g * (lo + x / 4 % 4) AS handling, o * (lo + x / 16384 % 4) AS shooting,
      o * (lo + x / 65536 % 4) AS pace, o * (lo + x / 262144 % 4) AS heading,
      CASE y % 2 WHEN 0 THEN 10 + y / 32 % 11 ELSE 2 + y / 512 % 9 END AS rightfoot,
      CASE y % 2 WHEN 1 THEN 10 + y / 32 % 11 ELSE 2 + y / 512 % 9 END AS leftfoot
    FROM b)
SELECT *, CASE pos WHEN 1 THEN rushingout + handling + teamwork + rightfoot + leftfoot
    ELSE (zonalmarking + manmarking + rightfoot + leftfoot + teamwork + passing + ballcontrol + dribbling
      + crossing + pace + shooting + heading) * 5.0 / 12 END AS rating
FROM k;

INSERT INTO player_skills (player_id, passing, teamwork, ballcontrol, throwin, dribbling, crossing, zonalmarking,
  manmarking, rushingout, handling, shooting, pace, heading, rightfoot, leftfoot)
SELECT id, passing, teamwork, ballcontrol, throwin, dribbling, crossing, zonalmarking,
  manmarking, rushingout, handling, shooting, pace, heading, rightfoot, leftfoot FROM gen ORDER BY id;

INSERT INTO players (id, team_id, position, first_name, last_name, shirt_no, value, age, wage, rating)
SELECT id, team, pos, first_name, last_name, shirt,
  (CAST(rating * CASE WHEN rating < 51 THEN 800000 WHEN rating < 80 THEN 20000000 ELSE 80000000 END AS INTEGER) / 100 + 50) / 100 * 100,
  age,
  (CAST(rating * (4 - level) * CASE WHEN rating < 51 THEN 15000 WHEN rating < 76 THEN 60000 ELSE 200000 END / 100 AS INTEGER) + 50) / 100 * 100,
  rating
FROM gen ORDER BY id;

COMMIT;
