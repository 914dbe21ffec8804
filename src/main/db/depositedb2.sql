-- The database that SplashActivity copies from the asset depositedb2.sql to
-- getDir("databases")/webkeysDB on first run. The build turns this script into that SQLite file.
-- DBAdapter opens it read-write and creates only "favorites", so every other table is made here.

CREATE TABLE categories (
    categoryId                 INTEGER PRIMARY KEY,
    categoryName               TEXT,
    latestAddtionsLabel        TEXT,
    uid                        TEXT,
    categoriesLastUpdatedTime  INTEGER
);

CREATE TABLE website (
    webSiteId                  INTEGER PRIMARY KEY,
    moreWebSiteId              INTEGER,
    webSiteName                TEXT,
    quickLinkLabel             TEXT,
    imageUrl                   TEXT,
    webSiteUrl                 TEXT,
    webUrl                     TEXT,
    webSitePhoneNo             TEXT,
    mobileLoginUrl             TEXT,
    webSiteField1Label         TEXT NOT NULL DEFAULT '',
    webSiteField2Label         TEXT NOT NULL DEFAULT '',
    webSiteIsField1LabelNeeded INTEGER DEFAULT 0,
    webSiteIsField2LabelNeeded INTEGER DEFAULT 0,
    hasquickLinks              INTEGER DEFAULT 0,
    status                     INTEGER DEFAULT 1,
    isFavorite                 INTEGER DEFAULT 0,
    isCustomWebsite            INTEGER DEFAULT 0,
    isAutoLoginConfigured      INTEGER DEFAULT 0,
    isAutoLoginAllowed         INTEGER DEFAULT 0,
    isRewardsConfigured        INTEGER DEFAULT 0,
    includeInRewards           INTEGER DEFAULT 0,
    isBarcodeGenerationAllowed INTEGER DEFAULT 0,
    barcode_symbology          TEXT NOT NULL DEFAULT '',
    uid                        TEXT,
    websiteLastUpdatedTime     INTEGER
);

CREATE TABLE websitedata (
    webSiteDataId              INTEGER PRIMARY KEY,
    websitefk                  INTEGER,
    title                      TEXT,
    value1                     TEXT,
    value2                     TEXT,
    notes                      TEXT,
    passwordHint               TEXT,
    rewardNumber               TEXT,
    date                       INTEGER,
    status                     INTEGER DEFAULT 1,
    uid                        TEXT,
    websiteDataLastUpdatedTime INTEGER
);

CREATE TABLE webstieCategories (
    websiteCategoriesId        INTEGER PRIMARY KEY,
    websiteFk                  INTEGER,
    categoryFk                 INTEGER,
    isRanked                   INTEGER DEFAULT 0
);


CREATE TABLE paymentInfo (
    type                       INTEGER DEFAULT 0,
    title                      TEXT,
    cardNumber                 TEXT,
    expiryDate                 TEXT,
    code                       TEXT,
    phoneNumber                TEXT,
    email                      TEXT,
    password                   TEXT,
    status                     INTEGER DEFAULT 1,
    uid                        TEXT,
    lastUpdatedTime            INTEGER
);

-- 1 personal info (row 0 of the add list, hidden from home); 2 and 3 the virtual home entries;
-- 4 credit cards (row 1 of the add list, yellow in grids); 6 Top 50; the others are site categories.
INSERT INTO categories (categoryId, categoryName) VALUES
    (1, 'Personal Info'),
    (2, 'My Favorites'),
    (3, 'My Rewards'),
    (4, 'My Credit Cards'),
    (5, 'Shopping'),
    (6, 'Top 50'),
    (7, 'Travel'),
    (8, 'My Apps'),
    (9, 'Dining');

-- Row 0 stands for "no website": the personal-info records (websitefk 0) read its labels.
INSERT INTO website (webSiteId, webSiteName, quickLinkLabel, webSiteField1Label, webSiteField2Label,
        webSiteIsField1LabelNeeded, webSiteIsField2LabelNeeded) VALUES
    (0, 'Personal Info', 'Personal Info', 'Private1', 'Private2', 1, 1);

INSERT INTO website (webSiteId, webSiteName, quickLinkLabel, imageUrl, webSiteUrl, webUrl, webSitePhoneNo,
        mobileLoginUrl, webSiteField1Label, webSiteField2Label, webSiteIsField1LabelNeeded,
        webSiteIsField2LabelNeeded, hasquickLinks, isAutoLoginConfigured, isAutoLoginAllowed,
        isRewardsConfigured, includeInRewards, isBarcodeGenerationAllowed, barcode_symbology) VALUES
    (1, 'Acme Store', 'Acme', 'a.png', 'http://acme.example.com/', 'http://acme.example.com/', '5550100',
        'http://acme.example.com/login', 'ID', 'password', 1, 1, 1, 1, 1, 1, 1, 1, 'UPC-A'),
    (2, 'Bolt Books', 'Bolt', '', 'http://bolt.example.com/', 'http://bolt.example.com/', '5550101',
        '', 'email', 'password', 1, 1, 1, 0, 0, 1, 1, 1, 'Code-128'),
    (3, 'Cedar Coffee', 'Cedar', 'c.png', 'http://cedar.example.com/', 'http://cedar.example.com/', '',
        '', 'ID', 'password', 1, 1, 1, 0, 0, 1, 1, 1, 'Code-39'),
    (4, 'Delta Grocer', 'Delta', 'd.png', 'http://delta.example.com/', 'http://delta.example.com/', '5550103',
        '', 'ID', 'PIN', 1, 1, 1, 0, 0, 1, 1, 1, 'EAN-13'),
    (5, 'Echo Air', 'Echo Air', 'e.png', 'http://echo.example.com/', 'http://echo.example.com/', '5550104',
        'http://echo.example.com/login', 'email', 'password', 1, 1, 1, 1, 1, 0, 0, 0, ''),
    (6, 'Fjord Hotels', 'Fjord', 'f.png', 'http://fjord.example.com/', 'http://fjord.example.com/', '5550105',
        '', 'ID', 'password', 1, 1, 1, 0, 0, 0, 0, 0, '');

INSERT INTO webstieCategories (websiteFk, categoryFk, isRanked) VALUES
    (1, 5, 1),
    (3, 5, 2),
    (2, 5, 0),
    (4, 5, 0),
    (5, 7, 1),
    (6, 7, 0),
    (1, 6, 1),
    (5, 6, 2),
    (6, 6, 0),
    (4, 9, 0),
    (3, 9, 0);
