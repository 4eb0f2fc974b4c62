-- Back-end stand-in: schema and small sample catalogue of the shop database (H2 in SQL Server mode).
CREATE SCHEMA dbo;
CREATE ALIAS dbo.f_BinaryToBase64 FOR 'shopbackend.ShopDb.base64';
-- png(size, 'RRGGBB'): a small PNG of a coloured disc, for the sample pictures
CREATE ALIAS png FOR 'shopbackend.ShopDb.png';

-- brands
CREATE TABLE grp(code VARCHAR(10) PRIMARY KEY, descript VARCHAR(60), icon1 VARBINARY, isWeb CHAR(1));
-- products; body 'popular' shows under Popular, 'BROWSE' under New
CREATE TABLE vCA_view_list(id INT PRIMARY KEY, code VARCHAR(20) UNIQUE, descript VARCHAR(60), long_desc VARCHAR(200),
  manufact_partno VARCHAR(30), grp VARCHAR(10), body VARCHAR(10), price DECIMAL(10,2), priceB DECIMAL(10,2), ats INT,
  rating INT, mfg VARCHAR(60), weight DECIMAL(8,2), sell_minqty INT, washing VARCHAR(1000));
CREATE TABLE ivtf_image(style VARCHAR(20) PRIMARY KEY, icon1 VARBINARY, thumbnail1 VARBINARY, thumbnail2 VARBINARY,
  thumbnail3 VARBINARY);
-- the category tree (parent 0 = top level) and the products of each category
CREATE TABLE vCA_code_webcategory(code_webcategory_id INT PRIMARY KEY, descript VARCHAR(60), parent INT, position INT,
  isactive CHAR(1), itemcount INT, html VARCHAR(400), icon1 VARBINARY, image VARBINARY);
CREATE TABLE ivtf_webcategory(webcategory INT, style VARCHAR(20), position INT);
-- customers (web_user is the e-mail)
CREATE TABLE store(customer INT IDENTITY(1,1) PRIMARY KEY, name VARCHAR(60), web_user VARCHAR(100),
  web_password VARCHAR(60), phone VARCHAR(30));
CREATE TABLE iConsumer_iosConfig(code VARCHAR(5), validShipMethodString VARCHAR(100), user5 VARCHAR(30),
  HandlingAmountFedex DECIMAL(10,2), HandlingPercentFedex DECIMAL(5,2), HandlingAmountUPS DECIMAL(10,2),
  HandlingPercentUPS DECIMAL(5,2), HandlingAmountFedexFreight DECIMAL(10,2), HandlingPercentFedexFreight DECIMAL(5,2),
  shipFromZip VARCHAR(10), OrderMinAmt DECIMAL(10,2), UsePublishedRate CHAR(1));

-- the app's views, for its App_code RDX
CREATE VIEW vCA_view_listRDX AS SELECT * FROM vCA_view_list;
CREATE VIEW vCA_code_webcategoryRDX AS SELECT * FROM vCA_code_webcategory;

-- behind the procedures: installs, tax rates, waiting order lines, sales orders
CREATE TABLE install(install_id INT IDENTITY(1,1) PRIMARY KEY, device_id VARCHAR(60), platform VARCHAR(20),
  device_name VARCHAR(60), language VARCHAR(30), model VARCHAR(60), lon VARCHAR(20), lat VARCHAR(20));
CREATE TABLE tax_rate(state VARCHAR(20) PRIMARY KEY, rate DECIMAL(6,3));
CREATE TABLE sales_order(order_no INT IDENTITY(1001,1) PRIMARY KEY, model VARCHAR(60), email VARCHAR(100),
  name VARCHAR(60), addr1 VARCHAR(100), addr2 VARCHAR(100), city VARCHAR(60), state VARCHAR(20), zip VARCHAR(10),
  taxamt VARCHAR(20), taxrate VARCHAR(20), ordersource VARCHAR(30), lon VARCHAR(20), lat VARCHAR(20),
  phone VARCHAR(30), provider VARCHAR(30));
CREATE TABLE order_line(line_id INT IDENTITY(1,1) PRIMARY KEY, style VARCHAR(20), status VARCHAR(5), model VARCHAR(60),
  qty INT, price DECIMAL(10,2), order_no INT);

INSERT INTO grp VALUES
 ('ACME', 'Acme Tools', png(48, '2E86C1'), 'Y'),
 ('BRF', 'Brightfield', png(48, 'F39C12'), 'Y'),
 ('NWH', 'Northwind Hardware', png(48, '27AE60'), 'Y'),
 ('LGS', 'Legacy Supply', png(48, '7F8C8D'), 'N');

INSERT INTO vCA_view_list VALUES
 (101, 'HAM-16', 'Claw Hammer 16 oz', 'Claw hammer, 16 oz steel head, fibreglass handle', 'AC-1016', 'ACME', 'popular',
  14.95, 14.95, 40, 5, 'Acme Tools', 1.40, 1, '<ul><li>16 oz forged steel head</li><li>Fibreglass handle</li></ul>'),
 (102, 'SCR-6', 'Screwdriver Set 6 pc', 'Six screwdrivers, slotted and Phillips, magnetic tips', 'BF-206', 'BRF',
  'popular', 19.50, 19.50, 25, 4, 'Brightfield', 1.10, 1, '<ul><li>3 slotted, 3 Phillips</li><li>Magnetic tips</li></ul>'),
 (103, 'WRN-8', 'Adjustable Wrench 8 in', 'Adjustable wrench, 8 inch, chrome vanadium', 'NW-308', 'NWH', 'popular',
  12.25, 12.25, 30, 4, 'Northwind Hardware', 0.70, 1, '<ul><li>Opens to 1 inch</li><li>Chrome vanadium steel</li></ul>'),
 (104, 'LVL-24', 'Spirit Level 24 in', 'Aluminium spirit level, 24 inch, three vials', 'BF-424', 'BRF', 'popular',
  16.40, 16.40, 12, 3, 'Brightfield', 1.00, 1, '<ul><li>Three vials</li><li>Aluminium frame</li></ul>'),
 (105, 'DRL-18', 'Cordless Drill 18V', 'Cordless drill driver, 18 volt, two batteries and charger', 'NW-518', 'NWH',
  'BROWSE', 89.00, 89.00, 8, 5, 'Northwind Hardware', 3.60, 1, '<ul><li>18 V, 2 batteries</li><li>2-speed gearbox</li></ul>'),
 (106, 'SAW-CIR', 'Circular Saw 7-1/4 in', 'Circular saw, 7-1/4 inch blade, 15 amp', 'AC-7725', 'ACME', 'BROWSE',
  0.00, 0.00, 3, 4, 'Acme Tools', 8.80, 1, '<ul><li>15 A motor</li><li>Bevel to 56 degrees</li></ul>'),
 (107, 'TAP-25', 'Tape Measure 25 ft', 'Tape measure, 25 foot, locking blade', 'AC-2525', 'ACME', 'BROWSE',
  9.99, 9.99, 60, 4, 'Acme Tools', 0.50, 1, NULL),
 (108, 'GLV-L', 'Work Gloves Large', 'Leather work gloves, large, one pair', 'NW-G3L', 'NWH', 'BROWSE',
  6.75, 6.75, 100, 3, 'Northwind Hardware', 0.30, 2, '<ul><li>Split leather</li><li>Size large</li></ul>');

INSERT INTO ivtf_image VALUES
 ('HAM-16', png(96, 'C0392B'), png(160, 'C0392B'), png(160, 'E74C3C'), png(160, '922B21')),
 ('SCR-6', png(96, 'F1C40F'), png(160, 'F1C40F'), png(160, 'D4AC0D'), NULL),
 ('WRN-8', png(96, '5D6D7E'), png(160, '5D6D7E'), png(160, '34495E'), NULL),
 ('LVL-24', png(96, '16A085'), png(160, '16A085'), png(160, '1ABC9C'), NULL),
 ('DRL-18', png(96, '27AE60'), png(160, '27AE60'), png(160, '1E8449'), png(160, '52BE80')),
 ('SAW-CIR', png(96, '8E44AD'), png(160, '8E44AD'), png(160, 'A569BD'), NULL),
 ('TAP-25', png(96, 'E67E22'), png(160, 'E67E22'), NULL, NULL),
 ('GLV-L', png(96, '795548'), png(160, '795548'), png(160, 'A1887F'), NULL);

INSERT INTO vCA_code_webcategory VALUES
 (10, 'Hand Tools', 0, 1, 'Y', NULL, 'Tools for the hand', png(64, '2E86C1'), png(64, '2E86C1')),
 (11, 'Hammers', 10, 1, 'Y', 1, 'Claw and sledge hammers', png(64, 'C0392B'), png(64, 'C0392B')),
 (12, 'Screwdrivers', 10, 2, 'Y', 1, 'Slotted and Phillips', png(64, 'F1C40F'), png(64, 'F1C40F')),
 (13, 'Wrenches', 10, 3, 'Y', NULL, 'Adjustable and fixed', png(64, '5D6D7E'), png(64, '5D6D7E')),
 (14, 'Pliers', 10, 4, 'N', 0, 'Not sold at present', png(64, 'BDC3C7'), png(64, 'BDC3C7')),
 (20, 'Power Tools', 0, 2, 'Y', 2, 'Drills and saws', png(64, '27AE60'), png(64, '27AE60')),
 (30, 'Measuring', 0, 3, 'Y', 2, 'Tapes and levels', png(64, 'E67E22'), png(64, 'E67E22')),
 (40, 'Safety', 0, 4, 'Y', NULL, 'Protective wear', png(64, '795548'), png(64, '795548')),
 (41, 'Gloves', 40, 1, 'Y', 1, 'Work gloves', png(64, 'A1887F'), png(64, 'A1887F'));

INSERT INTO ivtf_webcategory VALUES
 (11, 'HAM-16', 1), (12, 'SCR-6', 1), (13, 'WRN-8', 1), (20, 'DRL-18', 1), (20, 'SAW-CIR', 2),
 (30, 'TAP-25', 1), (30, 'LVL-24', 2), (41, 'GLV-L', 1);

INSERT INTO store(name, web_user, web_password, phone) VALUES ('Jane Doe', 'jane@shop.example', 'secret1', '5550100123');

INSERT INTO iConsumer_iosConfig VALUES ('s', 'FEDEX_GROUND,UPS_GROUND', 'iAndroid', 5.00, 0, 5.00, 0, 25.00, 0, '94105', 0,
 'Y');

INSERT INTO tax_rate VALUES ('CA', 7.25), ('NY', 8.875), ('TX', 6.25), ('WA', 6.5);
