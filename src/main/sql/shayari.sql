-- Source of assets/shayari.zip (shayari.db at its root). Verses written for this app.
-- Rebuild: sqlite3 shayari.db < src/main/sql/shayari.sql && zip -j src/main/assets/shayari.zip shayari.db
CREATE TABLE category(id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE shayari(id INTEGER PRIMARY KEY, category_id INTEGER NOT NULL REFERENCES category(id), content TEXT NOT NULL);

INSERT INTO category(id, name) VALUES (1, 'प्यार'), (2, 'दोस्ती'), (3, 'ज़िंदगी');

INSERT INTO shayari(category_id, content) VALUES
(1, 'तुम पास हो तो मौसम भी गाता है,' || char(10) || 'दूर हो तो हर पल ठहर जाता है।'),
(1, 'दिल की धड़कन ने बस एक ही नाम लिया,' || char(10) || 'जब भी तेरी गली का पैग़ाम लिया।'),
(1, 'दो पल की बात थी, उम्र भर की याद बनी,' || char(10) || 'तेरी एक मुस्कान मेरी हर फ़रियाद बनी।'),
(1, 'चाँद से कहा था तेरा हाल पूछ आए,' || char(10) || 'वो भी शरमा कर बादलों में छुप जाए।'),
(2, 'दोस्त वो जो बिन कहे समझ जाए,' || char(10) || 'रूठे भी तो एक चाय पर मान जाए।'),
(2, 'स्कूल की बेंच से शुरू हुई कहानी,' || char(10) || 'आज भी उतनी ताज़ा, उतनी ही पुरानी।'),
(2, 'हँसी में साथ दे, ग़म में हाथ दे,' || char(10) || 'ऐसा यार हर मोड़ पर साथ दे।'),
(2, 'दूरियाँ शहरों की बढ़ती गईं,' || char(10) || 'पर दोस्ती की डोरें और कसती गईं।'),
(3, 'ज़िंदगी एक सफ़र है, मंज़िल तो बहाना है,' || char(10) || 'हर मोड़ पर कुछ नया सीख जाना है।'),
(3, 'गिरकर उठना ही चलना सिखाता है,' || char(10) || 'हर ठोकर एक नया रास्ता दिखाता है।'),
(3, 'कल की फ़िक्र में आज को न खोना,' || char(10) || 'जो पल है पास, उसी में खुश होना।'),
(3, 'छोटी खुशियाँ जोड़ो तो बड़ी बन जाती हैं,' || char(10) || 'बूँद बूँद से ही नदियाँ बन जाती हैं।');
