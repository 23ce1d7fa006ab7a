package com.ralsarex.mobile72.studywithme;

public final class R {

    /** R.drawable. */
    public static final class drawable {
        /** R.drawable.emoji_1f36c. */
        public static final int emoji_1f36c=0x7f02018d;
        /** R.drawable.emoji_1f36d. */
        public static final int emoji_1f36d=0x7f02018e;
        /** R.drawable.emoji_1f36e. */
        public static final int emoji_1f36e=0x7f02018f;
        /** R.drawable.emoji_1f36f. */
        public static final int emoji_1f36f=0x7f020190;
        /** R.drawable.emoji_1f370. */
        public static final int emoji_1f370=0x7f020191;
        /** R.drawable.emoji_1f371. */
        public static final int emoji_1f371=0x7f020192;
        /** R.drawable.emoji_1f372. */
        public static final int emoji_1f372=0x7f020193;
        /** R.drawable.emoji_1f373. */
        public static final int emoji_1f373=0x7f020194;
        /** R.drawable.emoji_1f374. */
        public static final int emoji_1f374=0x7f020195;
        /** R.drawable.emoji_1f375. */
        public static final int emoji_1f375=0x7f020196;
        /** R.drawable.emoji_1f376. */
        public static final int emoji_1f376=0x7f020197;
        /** R.drawable.emoji_1f377. */
        public static final int emoji_1f377=0x7f020198;
        /** R.drawable.emoji_1f378. */
        public static final int emoji_1f378=0x7f020199;
        /** R.drawable.emoji_1f379. */
        public static final int emoji_1f379=0x7f02019a;
        /** R.drawable.emoji_1f37a. */
        public static final int emoji_1f37a=0x7f02019b;
        /** R.drawable.emoji_1f37b. */
        public static final int emoji_1f37b=0x7f02019c;
        /** R.drawable.emoji_1f37c. */
        public static final int emoji_1f37c=0x7f02019d;
        /** R.drawable.emoji_1f380. */
        public static final int emoji_1f380=0x7f02019e;
        /** R.drawable.emoji_1f381. */
        public static final int emoji_1f381=0x7f02019f;
        /** R.drawable.emoji_1f382. */
        public static final int emoji_1f382=0x7f0201a0;
        /** R.drawable.emoji_1f383. */
        public static final int emoji_1f383=0x7f0201a1;
        /** R.drawable.emoji_1f384. */
        public static final int emoji_1f384=0x7f0201a2;
        /** R.drawable.emoji_1f385. */
        public static final int emoji_1f385=0x7f0201a3;
        /** R.drawable.emoji_1f386. */
        public static final int emoji_1f386=0x7f0201a4;
        /** R.drawable.emoji_1f387. */
        public static final int emoji_1f387=0x7f0201a5;
        /** R.drawable.emoji_1f388. */
        public static final int emoji_1f388=0x7f0201a6;
        /** R.drawable.emoji_1f389. */
        public static final int emoji_1f389=0x7f0201a7;
        /** R.drawable.emoji_1f38a. */
        public static final int emoji_1f38a=0x7f0201a8;
        /** R.drawable.emoji_1f38b. */
        public static final int emoji_1f38b=0x7f0201a9;
        /** R.drawable.emoji_1f38c. */
        public static final int emoji_1f38c=0x7f0201aa;
        /** R.drawable.emoji_1f38d. */
        public static final int emoji_1f38d=0x7f0201ab;
        /** R.drawable.emoji_1f38e. */
        public static final int emoji_1f38e=0x7f0201ac;
        /** R.drawable.emoji_1f38f. */
        public static final int emoji_1f38f=0x7f0201ad;
        /** R.drawable.emoji_1f390. */
        public static final int emoji_1f390=0x7f0201ae;
        /** R.drawable.emoji_1f391. */
        public static final int emoji_1f391=0x7f0201af;
        /** R.drawable.emoji_1f392. */
        public static final int emoji_1f392=0x7f0201b0;
        /** R.drawable.emoji_1f393. */
        public static final int emoji_1f393=0x7f0201b1;
        /** R.drawable.emoji_1f3a0. */
        public static final int emoji_1f3a0=0x7f0201b2;
        /** R.drawable.emoji_1f3a1. */
        public static final int emoji_1f3a1=0x7f0201b3;
        /** R.drawable.emoji_1f3a2. */
        public static final int emoji_1f3a2=0x7f0201b4;
        /** R.drawable.emoji_1f3a3. */
        public static final int emoji_1f3a3=0x7f0201b5;
        /** R.drawable.emoji_1f3a4. */
        public static final int emoji_1f3a4=0x7f0201b6;
        /** R.drawable.emoji_1f3a5. */
        public static final int emoji_1f3a5=0x7f0201b7;
        /** R.drawable.emoji_1f3a6. */
        public static final int emoji_1f3a6=0x7f0201b8;
        /** R.drawable.emoji_1f3a7. */
        public static final int emoji_1f3a7=0x7f0201b9;
        /** R.drawable.emoji_1f3a8. */
        public static final int emoji_1f3a8=0x7f0201ba;
        /** R.drawable.emoji_1f3a9. */
        public static final int emoji_1f3a9=0x7f0201bb;
        /** R.drawable.emoji_1f3aa. */
        public static final int emoji_1f3aa=0x7f0201bc;
        /** R.drawable.emoji_1f3ab. */
        public static final int emoji_1f3ab=0x7f0201bd;
        /** R.drawable.emoji_1f3ac. */
        public static final int emoji_1f3ac=0x7f0201be;
        /** R.drawable.emoji_1f3ad. */
        public static final int emoji_1f3ad=0x7f0201bf;
        /** R.drawable.emoji_1f3ae. */
        public static final int emoji_1f3ae=0x7f0201c0;
        /** R.drawable.emoji_1f3af. */
        public static final int emoji_1f3af=0x7f0201c1;
        /** R.drawable.emoji_1f3b0. */
        public static final int emoji_1f3b0=0x7f0201c2;
        /** R.drawable.emoji_1f3b1. */
        public static final int emoji_1f3b1=0x7f0201c3;
        /** R.drawable.emoji_1f3b2. */
        public static final int emoji_1f3b2=0x7f0201c4;
        /** R.drawable.emoji_1f3b3. */
        public static final int emoji_1f3b3=0x7f0201c5;
        /** R.drawable.emoji_1f3b4. */
        public static final int emoji_1f3b4=0x7f0201c6;
        /** R.drawable.emoji_1f3b5. */
        public static final int emoji_1f3b5=0x7f0201c7;
        /** R.drawable.emoji_1f3b6. */
        public static final int emoji_1f3b6=0x7f0201c8;
        /** R.drawable.emoji_1f3b7. */
        public static final int emoji_1f3b7=0x7f0201c9;
        /** R.drawable.emoji_1f3b8. */
        public static final int emoji_1f3b8=0x7f0201ca;
        /** R.drawable.emoji_1f3b9. */
        public static final int emoji_1f3b9=0x7f0201cb;
        /** R.drawable.emoji_1f3ba. */
        public static final int emoji_1f3ba=0x7f0201cc;
        /** R.drawable.emoji_1f3bb. */
        public static final int emoji_1f3bb=0x7f0201cd;
        /** R.drawable.emoji_1f3bc. */
        public static final int emoji_1f3bc=0x7f0201ce;
        /** R.drawable.emoji_1f3bd. */
        public static final int emoji_1f3bd=0x7f0201cf;
        /** R.drawable.emoji_1f3be. */
        public static final int emoji_1f3be=0x7f0201d0;
        /** R.drawable.emoji_1f3bf. */
        public static final int emoji_1f3bf=0x7f0201d1;
        /** R.drawable.emoji_1f3c0. */
        public static final int emoji_1f3c0=0x7f0201d2;
        /** R.drawable.emoji_1f3c1. */
        public static final int emoji_1f3c1=0x7f0201d3;
        /** R.drawable.emoji_1f3c2. */
        public static final int emoji_1f3c2=0x7f0201d4;
        /** R.drawable.emoji_1f3c3. */
        public static final int emoji_1f3c3=0x7f0201d5;
        /** R.drawable.emoji_1f3c4. */
        public static final int emoji_1f3c4=0x7f0201d6;
        /** R.drawable.emoji_1f3c6. */
        public static final int emoji_1f3c6=0x7f0201d7;
        /** R.drawable.emoji_1f3c7. */
        public static final int emoji_1f3c7=0x7f0201d8;
        /** R.drawable.emoji_1f3c8. */
        public static final int emoji_1f3c8=0x7f0201d9;
        /** R.drawable.emoji_1f3c9. */
        public static final int emoji_1f3c9=0x7f0201da;
        /** R.drawable.emoji_1f3ca. */
        public static final int emoji_1f3ca=0x7f0201db;
        /** R.drawable.emoji_1f3e0. */
        public static final int emoji_1f3e0=0x7f0201dc;
        /** R.drawable.emoji_1f3e1. */
        public static final int emoji_1f3e1=0x7f0201dd;
        /** R.drawable.emoji_1f3e2. */
        public static final int emoji_1f3e2=0x7f0201de;
        /** R.drawable.emoji_1f3e3. */
        public static final int emoji_1f3e3=0x7f0201df;
        /** R.drawable.emoji_1f3e4. */
        public static final int emoji_1f3e4=0x7f0201e0;
        /** R.drawable.emoji_1f3e5. */
        public static final int emoji_1f3e5=0x7f0201e1;
        /** R.drawable.emoji_1f3e6. */
        public static final int emoji_1f3e6=0x7f0201e2;
        /** R.drawable.emoji_1f3e7. */
        public static final int emoji_1f3e7=0x7f0201e3;
        /** R.drawable.emoji_1f3e8. */
        public static final int emoji_1f3e8=0x7f0201e4;
        /** R.drawable.emoji_1f3e9. */
        public static final int emoji_1f3e9=0x7f0201e5;
        /** R.drawable.emoji_1f3ea. */
        public static final int emoji_1f3ea=0x7f0201e6;
        /** R.drawable.emoji_1f3eb. */
        public static final int emoji_1f3eb=0x7f0201e7;
        /** R.drawable.emoji_1f3ec. */
        public static final int emoji_1f3ec=0x7f0201e8;
        /** R.drawable.emoji_1f3ed. */
        public static final int emoji_1f3ed=0x7f0201e9;
        /** R.drawable.emoji_1f3ee. */
        public static final int emoji_1f3ee=0x7f0201ea;
        /** R.drawable.emoji_1f3ef. */
        public static final int emoji_1f3ef=0x7f0201eb;
        /** R.drawable.emoji_1f3f0. */
        public static final int emoji_1f3f0=0x7f0201ec;
        /** R.drawable.emoji_1f400. */
        public static final int emoji_1f400=0x7f0201ed;
        /** R.drawable.emoji_1f401. */
        public static final int emoji_1f401=0x7f0201ee;
        /** R.drawable.emoji_1f402. */
        public static final int emoji_1f402=0x7f0201ef;
        /** R.drawable.emoji_1f403. */
        public static final int emoji_1f403=0x7f0201f0;
        /** R.drawable.emoji_1f404. */
        public static final int emoji_1f404=0x7f0201f1;
        /** R.drawable.emoji_1f405. */
        public static final int emoji_1f405=0x7f0201f2;
        /** R.drawable.emoji_1f406. */
        public static final int emoji_1f406=0x7f0201f3;
        /** R.drawable.emoji_1f407. */
        public static final int emoji_1f407=0x7f0201f4;
        /** R.drawable.emoji_1f408. */
        public static final int emoji_1f408=0x7f0201f5;
        /** R.drawable.emoji_1f409. */
        public static final int emoji_1f409=0x7f0201f6;
        /** R.drawable.emoji_1f40a. */
        public static final int emoji_1f40a=0x7f0201f7;
        /** R.drawable.emoji_1f40b. */
        public static final int emoji_1f40b=0x7f0201f8;
        /** R.drawable.emoji_1f40c. */
        public static final int emoji_1f40c=0x7f0201f9;
        /** R.drawable.emoji_1f40d. */
        public static final int emoji_1f40d=0x7f0201fa;
        /** R.drawable.emoji_1f40e. */
        public static final int emoji_1f40e=0x7f0201fb;
        /** R.drawable.emoji_1f40f. */
        public static final int emoji_1f40f=0x7f0201fc;
        /** R.drawable.emoji_1f410. */
        public static final int emoji_1f410=0x7f0201fd;
        /** R.drawable.emoji_1f411. */
        public static final int emoji_1f411=0x7f0201fe;
        /** R.drawable.emoji_1f412. */
        public static final int emoji_1f412=0x7f0201ff;
        /** R.drawable.emoji_1f413. */
        public static final int emoji_1f413=0x7f020200;
        /** R.drawable.emoji_1f414. */
        public static final int emoji_1f414=0x7f020201;
        /** R.drawable.emoji_1f415. */
        public static final int emoji_1f415=0x7f020202;
        /** R.drawable.emoji_1f416. */
        public static final int emoji_1f416=0x7f020203;
        /** R.drawable.emoji_1f417. */
        public static final int emoji_1f417=0x7f020204;
        /** R.drawable.emoji_1f418. */
        public static final int emoji_1f418=0x7f020205;
        /** R.drawable.emoji_1f419. */
        public static final int emoji_1f419=0x7f020206;
        /** R.drawable.emoji_1f41a. */
        public static final int emoji_1f41a=0x7f020207;
        /** R.drawable.emoji_1f41b. */
        public static final int emoji_1f41b=0x7f020208;
        /** R.drawable.emoji_1f41c. */
        public static final int emoji_1f41c=0x7f020209;
        /** R.drawable.emoji_1f41d. */
        public static final int emoji_1f41d=0x7f02020a;
        /** R.drawable.emoji_1f41e. */
        public static final int emoji_1f41e=0x7f02020b;
        /** R.drawable.emoji_1f41f. */
        public static final int emoji_1f41f=0x7f02020c;
        /** R.drawable.emoji_1f420. */
        public static final int emoji_1f420=0x7f02020d;
        /** R.drawable.emoji_1f421. */
        public static final int emoji_1f421=0x7f02020e;
        /** R.drawable.emoji_1f422. */
        public static final int emoji_1f422=0x7f02020f;
        /** R.drawable.emoji_1f423. */
        public static final int emoji_1f423=0x7f020210;
        /** R.drawable.emoji_1f424. */
        public static final int emoji_1f424=0x7f020211;
        /** R.drawable.emoji_1f425. */
        public static final int emoji_1f425=0x7f020212;
        /** R.drawable.emoji_1f426. */
        public static final int emoji_1f426=0x7f020213;
        /** R.drawable.emoji_1f427. */
        public static final int emoji_1f427=0x7f020214;
        /** R.drawable.emoji_1f428. */
        public static final int emoji_1f428=0x7f020215;
        /** R.drawable.emoji_1f429. */
        public static final int emoji_1f429=0x7f020216;
        /** R.drawable.emoji_1f42a. */
        public static final int emoji_1f42a=0x7f020217;
        /** R.drawable.emoji_1f42b. */
        public static final int emoji_1f42b=0x7f020218;
        /** R.drawable.emoji_1f42c. */
        public static final int emoji_1f42c=0x7f020219;
        /** R.drawable.emoji_1f42d. */
        public static final int emoji_1f42d=0x7f02021a;
        /** R.drawable.emoji_1f42e. */
        public static final int emoji_1f42e=0x7f02021b;
        /** R.drawable.emoji_1f42f. */
        public static final int emoji_1f42f=0x7f02021c;
        /** R.drawable.emoji_1f430. */
        public static final int emoji_1f430=0x7f02021d;
        /** R.drawable.emoji_1f431. */
        public static final int emoji_1f431=0x7f02021e;
        /** R.drawable.emoji_1f432. */
        public static final int emoji_1f432=0x7f02021f;
        /** R.drawable.emoji_1f433. */
        public static final int emoji_1f433=0x7f020220;
        /** R.drawable.emoji_1f434. */
        public static final int emoji_1f434=0x7f020221;
        /** R.drawable.emoji_1f435. */
        public static final int emoji_1f435=0x7f020222;
        /** R.drawable.emoji_1f436. */
        public static final int emoji_1f436=0x7f020223;
        /** R.drawable.emoji_1f437. */
        public static final int emoji_1f437=0x7f020224;
        /** R.drawable.emoji_1f438. */
        public static final int emoji_1f438=0x7f020225;
        /** R.drawable.emoji_1f439. */
        public static final int emoji_1f439=0x7f020226;
        /** R.drawable.emoji_1f43a. */
        public static final int emoji_1f43a=0x7f020227;
        /** R.drawable.emoji_1f43b. */
        public static final int emoji_1f43b=0x7f020228;
        /** R.drawable.emoji_1f43c. */
        public static final int emoji_1f43c=0x7f020229;
        /** R.drawable.emoji_1f43d. */
        public static final int emoji_1f43d=0x7f02022a;
        /** R.drawable.emoji_1f43e. */
        public static final int emoji_1f43e=0x7f02022b;
        /** R.drawable.emoji_1f440. */
        public static final int emoji_1f440=0x7f02022c;
        /** R.drawable.emoji_1f442. */
        public static final int emoji_1f442=0x7f02022d;
        /** R.drawable.emoji_1f443. */
        public static final int emoji_1f443=0x7f02022e;
        /** R.drawable.emoji_1f444. */
        public static final int emoji_1f444=0x7f02022f;
        /** R.drawable.emoji_1f445. */
        public static final int emoji_1f445=0x7f020230;
        /** R.drawable.emoji_1f446. */
        public static final int emoji_1f446=0x7f020231;
        /** R.drawable.emoji_1f447. */
        public static final int emoji_1f447=0x7f020232;
        /** R.drawable.emoji_1f448. */
        public static final int emoji_1f448=0x7f020233;
        /** R.drawable.emoji_1f449. */
        public static final int emoji_1f449=0x7f020234;
        /** R.drawable.emoji_1f44a. */
        public static final int emoji_1f44a=0x7f020235;
        /** R.drawable.emoji_1f44b. */
        public static final int emoji_1f44b=0x7f020236;
        /** R.drawable.emoji_1f44c. */
        public static final int emoji_1f44c=0x7f020237;
        /** R.drawable.emoji_1f44d. */
        public static final int emoji_1f44d=0x7f020238;
        /** R.drawable.emoji_1f44e. */
        public static final int emoji_1f44e=0x7f020239;
        /** R.drawable.emoji_1f44f. */
        public static final int emoji_1f44f=0x7f02023a;
        /** R.drawable.emoji_1f450. */
        public static final int emoji_1f450=0x7f02023b;
        /** R.drawable.emoji_1f451. */
        public static final int emoji_1f451=0x7f02023c;
        /** R.drawable.emoji_1f452. */
        public static final int emoji_1f452=0x7f02023d;
        /** R.drawable.emoji_1f453. */
        public static final int emoji_1f453=0x7f02023e;
        /** R.drawable.emoji_1f454. */
        public static final int emoji_1f454=0x7f02023f;
        /** R.drawable.emoji_1f455. */
        public static final int emoji_1f455=0x7f020240;
        /** R.drawable.emoji_1f456. */
        public static final int emoji_1f456=0x7f020241;
        /** R.drawable.emoji_1f457. */
        public static final int emoji_1f457=0x7f020242;
        /** R.drawable.emoji_1f458. */
        public static final int emoji_1f458=0x7f020243;
        /** R.drawable.emoji_1f459. */
        public static final int emoji_1f459=0x7f020244;
        /** R.drawable.emoji_1f45a. */
        public static final int emoji_1f45a=0x7f020245;
        /** R.drawable.emoji_1f45b. */
        public static final int emoji_1f45b=0x7f020246;
        /** R.drawable.emoji_1f45c. */
        public static final int emoji_1f45c=0x7f020247;
        /** R.drawable.emoji_1f45d. */
        public static final int emoji_1f45d=0x7f020248;
        /** R.drawable.emoji_1f45e. */
        public static final int emoji_1f45e=0x7f020249;
        /** R.drawable.emoji_1f45f. */
        public static final int emoji_1f45f=0x7f02024a;
        /** R.drawable.emoji_1f460. */
        public static final int emoji_1f460=0x7f02024b;
        /** R.drawable.emoji_1f461. */
        public static final int emoji_1f461=0x7f02024c;
        /** R.drawable.emoji_1f462. */
        public static final int emoji_1f462=0x7f02024d;
        /** R.drawable.emoji_1f463. */
        public static final int emoji_1f463=0x7f02024e;
        /** R.drawable.emoji_1f464. */
        public static final int emoji_1f464=0x7f02024f;
        /** R.drawable.emoji_1f465. */
        public static final int emoji_1f465=0x7f020250;
        /** R.drawable.emoji_1f466. */
        public static final int emoji_1f466=0x7f020251;
        /** R.drawable.emoji_1f467. */
        public static final int emoji_1f467=0x7f020252;
        /** R.drawable.emoji_1f468. */
        public static final int emoji_1f468=0x7f020253;
        /** R.drawable.emoji_1f469. */
        public static final int emoji_1f469=0x7f020254;
        /** R.drawable.emoji_1f46a. */
        public static final int emoji_1f46a=0x7f020255;
        /** R.drawable.emoji_1f46b. */
        public static final int emoji_1f46b=0x7f020256;
        /** R.drawable.emoji_1f46c. */
        public static final int emoji_1f46c=0x7f020257;
        /** R.drawable.emoji_1f46d. */
        public static final int emoji_1f46d=0x7f020258;
        /** R.drawable.emoji_1f46e. */
        public static final int emoji_1f46e=0x7f020259;
        /** R.drawable.emoji_1f46f. */
        public static final int emoji_1f46f=0x7f02025a;
        /** R.drawable.emoji_1f470. */
        public static final int emoji_1f470=0x7f02025b;
        /** R.drawable.emoji_1f471. */
        public static final int emoji_1f471=0x7f02025c;
        /** R.drawable.emoji_1f472. */
        public static final int emoji_1f472=0x7f02025d;
        /** R.drawable.emoji_1f473. */
        public static final int emoji_1f473=0x7f02025e;
        /** R.drawable.emoji_1f474. */
        public static final int emoji_1f474=0x7f02025f;
        /** R.drawable.emoji_1f475. */
        public static final int emoji_1f475=0x7f020260;
        /** R.drawable.emoji_1f476. */
        public static final int emoji_1f476=0x7f020261;
        /** R.drawable.emoji_1f477. */
        public static final int emoji_1f477=0x7f020262;
        /** R.drawable.emoji_1f478. */
        public static final int emoji_1f478=0x7f020263;
        /** R.drawable.emoji_1f479. */
        public static final int emoji_1f479=0x7f020264;
        /** R.drawable.emoji_1f47a. */
        public static final int emoji_1f47a=0x7f020265;
        /** R.drawable.emoji_1f47b. */
        public static final int emoji_1f47b=0x7f020266;
        /** R.drawable.emoji_1f47c. */
        public static final int emoji_1f47c=0x7f020267;
        /** R.drawable.emoji_1f47d. */
        public static final int emoji_1f47d=0x7f020268;
        /** R.drawable.emoji_1f47e. */
        public static final int emoji_1f47e=0x7f020269;
        /** R.drawable.emoji_1f47f. */
        public static final int emoji_1f47f=0x7f02026a;
        /** R.drawable.emoji_1f480. */
        public static final int emoji_1f480=0x7f02026b;
        /** R.drawable.emoji_1f481. */
        public static final int emoji_1f481=0x7f02026c;
        /** R.drawable.emoji_1f482. */
        public static final int emoji_1f482=0x7f02026d;
        /** R.drawable.emoji_1f483. */
        public static final int emoji_1f483=0x7f02026e;
        /** R.drawable.emoji_1f484. */
        public static final int emoji_1f484=0x7f02026f;
        /** R.drawable.emoji_1f485. */
        public static final int emoji_1f485=0x7f020270;
        /** R.drawable.emoji_1f486. */
        public static final int emoji_1f486=0x7f020271;
        /** R.drawable.emoji_1f487. */
        public static final int emoji_1f487=0x7f020272;
        /** R.drawable.emoji_1f488. */
        public static final int emoji_1f488=0x7f020273;
        /** R.drawable.emoji_1f489. */
        public static final int emoji_1f489=0x7f020274;
        /** R.drawable.emoji_1f48a. */
        public static final int emoji_1f48a=0x7f020275;
        /** R.drawable.emoji_1f48b. */
        public static final int emoji_1f48b=0x7f020276;
        /** R.drawable.emoji_1f48c. */
        public static final int emoji_1f48c=0x7f020277;
        /** R.drawable.emoji_1f48d. */
        public static final int emoji_1f48d=0x7f020278;
        /** R.drawable.emoji_1f48e. */
        public static final int emoji_1f48e=0x7f020279;
        /** R.drawable.emoji_1f48f. */
        public static final int emoji_1f48f=0x7f02027a;
        /** R.drawable.emoji_1f490. */
        public static final int emoji_1f490=0x7f02027b;
        /** R.drawable.emoji_1f491. */
        public static final int emoji_1f491=0x7f02027c;
        /** R.drawable.emoji_1f492. */
        public static final int emoji_1f492=0x7f02027d;
        /** R.drawable.emoji_1f493. */
        public static final int emoji_1f493=0x7f02027e;
        /** R.drawable.emoji_1f494. */
        public static final int emoji_1f494=0x7f02027f;
        /** R.drawable.emoji_1f495. */
        public static final int emoji_1f495=0x7f020280;
        /** R.drawable.emoji_1f496. */
        public static final int emoji_1f496=0x7f020281;
        /** R.drawable.emoji_1f497. */
        public static final int emoji_1f497=0x7f020282;
        /** R.drawable.emoji_1f498. */
        public static final int emoji_1f498=0x7f020283;
        /** R.drawable.emoji_1f499. */
        public static final int emoji_1f499=0x7f020284;
        /** R.drawable.emoji_1f49a. */
        public static final int emoji_1f49a=0x7f020285;
        /** R.drawable.emoji_1f49b. */
        public static final int emoji_1f49b=0x7f020286;
        /** R.drawable.emoji_1f49c. */
        public static final int emoji_1f49c=0x7f020287;
        /** R.drawable.emoji_1f49d. */
        public static final int emoji_1f49d=0x7f020288;
        /** R.drawable.emoji_1f49e. */
        public static final int emoji_1f49e=0x7f020289;
        /** R.drawable.emoji_1f49f. */
        public static final int emoji_1f49f=0x7f02028a;
        /** R.drawable.emoji_1f4a0. */
        public static final int emoji_1f4a0=0x7f02028b;
        /** R.drawable.emoji_1f4a1. */
        public static final int emoji_1f4a1=0x7f02028c;
        /** R.drawable.emoji_1f4a2. */
        public static final int emoji_1f4a2=0x7f02028d;
        /** R.drawable.emoji_1f4a3. */
        public static final int emoji_1f4a3=0x7f02028e;
        /** R.drawable.emoji_1f4a4. */
        public static final int emoji_1f4a4=0x7f02028f;
        /** R.drawable.emoji_1f4a5. */
        public static final int emoji_1f4a5=0x7f020290;
        /** R.drawable.emoji_1f4a6. */
        public static final int emoji_1f4a6=0x7f020291;
        /** R.drawable.emoji_1f4a7. */
        public static final int emoji_1f4a7=0x7f020292;
        /** R.drawable.emoji_1f4a8. */
        public static final int emoji_1f4a8=0x7f020293;
        /** R.drawable.emoji_1f4a9. */
        public static final int emoji_1f4a9=0x7f020294;
        /** R.drawable.emoji_1f4aa. */
        public static final int emoji_1f4aa=0x7f020295;
        /** R.drawable.emoji_1f4ab. */
        public static final int emoji_1f4ab=0x7f020296;
        /** R.drawable.emoji_1f4ac. */
        public static final int emoji_1f4ac=0x7f020297;
        /** R.drawable.emoji_1f4ad. */
        public static final int emoji_1f4ad=0x7f020298;
        /** R.drawable.emoji_1f4ae. */
        public static final int emoji_1f4ae=0x7f020299;
        /** R.drawable.emoji_1f4af. */
        public static final int emoji_1f4af=0x7f02029a;
        /** R.drawable.emoji_1f4b0. */
        public static final int emoji_1f4b0=0x7f02029b;
        /** R.drawable.emoji_1f4b1. */
        public static final int emoji_1f4b1=0x7f02029c;
        /** R.drawable.emoji_1f4b2. */
        public static final int emoji_1f4b2=0x7f02029d;
        /** R.drawable.emoji_1f4b3. */
        public static final int emoji_1f4b3=0x7f02029e;
        /** R.drawable.emoji_1f4b4. */
        public static final int emoji_1f4b4=0x7f02029f;
        /** R.drawable.emoji_1f4b5. */
        public static final int emoji_1f4b5=0x7f0202a0;
        /** R.drawable.emoji_1f4b6. */
        public static final int emoji_1f4b6=0x7f0202a1;
        /** R.drawable.emoji_1f4b7. */
        public static final int emoji_1f4b7=0x7f0202a2;
        /** R.drawable.emoji_1f4b8. */
        public static final int emoji_1f4b8=0x7f0202a3;
        /** R.drawable.emoji_1f4b9. */
        public static final int emoji_1f4b9=0x7f0202a4;
        /** R.drawable.emoji_1f4ba. */
        public static final int emoji_1f4ba=0x7f0202a5;
        /** R.drawable.emoji_1f4bb. */
        public static final int emoji_1f4bb=0x7f0202a6;
        /** R.drawable.emoji_1f4bc. */
        public static final int emoji_1f4bc=0x7f0202a7;
        /** R.drawable.emoji_1f4bd. */
        public static final int emoji_1f4bd=0x7f0202a8;
        /** R.drawable.emoji_1f4be. */
        public static final int emoji_1f4be=0x7f0202a9;
        /** R.drawable.emoji_1f4bf. */
        public static final int emoji_1f4bf=0x7f0202aa;
        /** R.drawable.emoji_1f4c0. */
        public static final int emoji_1f4c0=0x7f0202ab;
        /** R.drawable.emoji_1f4c1. */
        public static final int emoji_1f4c1=0x7f0202ac;
        /** R.drawable.emoji_1f4c2. */
        public static final int emoji_1f4c2=0x7f0202ad;
        /** R.drawable.emoji_1f4c3. */
        public static final int emoji_1f4c3=0x7f0202ae;
        /** R.drawable.emoji_1f4c4. */
        public static final int emoji_1f4c4=0x7f0202af;
        /** R.drawable.emoji_1f4c5. */
        public static final int emoji_1f4c5=0x7f0202b0;
        /** R.drawable.emoji_1f4c6. */
        public static final int emoji_1f4c6=0x7f0202b1;
        /** R.drawable.emoji_1f4c7. */
        public static final int emoji_1f4c7=0x7f0202b2;
        /** R.drawable.emoji_1f4c8. */
        public static final int emoji_1f4c8=0x7f0202b3;
        /** R.drawable.emoji_1f4c9. */
        public static final int emoji_1f4c9=0x7f0202b4;
        /** R.drawable.emoji_1f4ca. */
        public static final int emoji_1f4ca=0x7f0202b5;
        /** R.drawable.emoji_1f4cb. */
        public static final int emoji_1f4cb=0x7f0202b6;
        /** R.drawable.emoji_1f4cc. */
        public static final int emoji_1f4cc=0x7f0202b7;
        /** R.drawable.emoji_1f4cd. */
        public static final int emoji_1f4cd=0x7f0202b8;
        /** R.drawable.emoji_1f4ce. */
        public static final int emoji_1f4ce=0x7f0202b9;
        /** R.drawable.emoji_1f4cf. */
        public static final int emoji_1f4cf=0x7f0202ba;
        /** R.drawable.emoji_1f4d0. */
        public static final int emoji_1f4d0=0x7f0202bb;
        /** R.drawable.emoji_1f4d1. */
        public static final int emoji_1f4d1=0x7f0202bc;
        /** R.drawable.emoji_1f4d2. */
        public static final int emoji_1f4d2=0x7f0202bd;
        /** R.drawable.emoji_1f4d3. */
        public static final int emoji_1f4d3=0x7f0202be;
        /** R.drawable.emoji_1f4d4. */
        public static final int emoji_1f4d4=0x7f0202bf;
        /** R.drawable.emoji_1f4d5. */
        public static final int emoji_1f4d5=0x7f0202c0;
        /** R.drawable.emoji_1f4d6. */
        public static final int emoji_1f4d6=0x7f0202c1;
        /** R.drawable.emoji_1f4d7. */
        public static final int emoji_1f4d7=0x7f0202c2;
        /** R.drawable.emoji_1f4d8. */
        public static final int emoji_1f4d8=0x7f0202c3;
        /** R.drawable.emoji_1f4d9. */
        public static final int emoji_1f4d9=0x7f0202c4;
        /** R.drawable.emoji_1f4da. */
        public static final int emoji_1f4da=0x7f0202c5;
        /** R.drawable.emoji_1f4db. */
        public static final int emoji_1f4db=0x7f0202c6;
        /** R.drawable.emoji_1f4dc. */
        public static final int emoji_1f4dc=0x7f0202c7;
        /** R.drawable.emoji_1f4dd. */
        public static final int emoji_1f4dd=0x7f0202c8;
        /** R.drawable.emoji_1f4de. */
        public static final int emoji_1f4de=0x7f0202c9;
        /** R.drawable.emoji_1f4df. */
        public static final int emoji_1f4df=0x7f0202ca;
        /** R.drawable.emoji_1f4e0. */
        public static final int emoji_1f4e0=0x7f0202cb;
        /** R.drawable.emoji_1f4e1. */
        public static final int emoji_1f4e1=0x7f0202cc;
        /** R.drawable.emoji_1f4e2. */
        public static final int emoji_1f4e2=0x7f0202cd;
        /** R.drawable.emoji_1f4e3. */
        public static final int emoji_1f4e3=0x7f0202ce;
        /** R.drawable.emoji_1f4e4. */
        public static final int emoji_1f4e4=0x7f0202cf;
        /** R.drawable.emoji_1f4e5. */
        public static final int emoji_1f4e5=0x7f0202d0;
        /** R.drawable.emoji_1f4e6. */
        public static final int emoji_1f4e6=0x7f0202d1;
        /** R.drawable.emoji_1f4e7. */
        public static final int emoji_1f4e7=0x7f0202d2;
        /** R.drawable.emoji_1f4e8. */
        public static final int emoji_1f4e8=0x7f0202d3;
        /** R.drawable.emoji_1f4e9. */
        public static final int emoji_1f4e9=0x7f0202d4;
        /** R.drawable.emoji_1f4ea. */
        public static final int emoji_1f4ea=0x7f0202d5;
        /** R.drawable.emoji_1f4eb. */
        public static final int emoji_1f4eb=0x7f0202d6;
        /** R.drawable.emoji_1f4ec. */
        public static final int emoji_1f4ec=0x7f0202d7;
        /** R.drawable.emoji_1f4ed. */
        public static final int emoji_1f4ed=0x7f0202d8;
        /** R.drawable.emoji_1f4ee. */
        public static final int emoji_1f4ee=0x7f0202d9;
        /** R.drawable.emoji_1f4ef. */
        public static final int emoji_1f4ef=0x7f0202da;
        /** R.drawable.emoji_1f4f0. */
        public static final int emoji_1f4f0=0x7f0202db;
        /** R.drawable.emoji_1f4f1. */
        public static final int emoji_1f4f1=0x7f0202dc;
        /** R.drawable.emoji_1f4f2. */
        public static final int emoji_1f4f2=0x7f0202dd;
        /** R.drawable.emoji_1f4f3. */
        public static final int emoji_1f4f3=0x7f0202de;
        /** R.drawable.emoji_1f4f4. */
        public static final int emoji_1f4f4=0x7f0202df;
        /** R.drawable.emoji_1f4f5. */
        public static final int emoji_1f4f5=0x7f0202e0;
        /** R.drawable.emoji_1f4f6. */
        public static final int emoji_1f4f6=0x7f0202e1;
        /** R.drawable.emoji_1f4f7. */
        public static final int emoji_1f4f7=0x7f0202e2;
        /** R.drawable.emoji_1f4f9. */
        public static final int emoji_1f4f9=0x7f0202e3;
        /** R.drawable.emoji_1f4fa. */
        public static final int emoji_1f4fa=0x7f0202e4;
        /** R.drawable.emoji_1f4fb. */
        public static final int emoji_1f4fb=0x7f0202e5;
        /** R.drawable.emoji_1f4fc. */
        public static final int emoji_1f4fc=0x7f0202e6;
        /** R.drawable.emoji_1f500. */
        public static final int emoji_1f500=0x7f0202e7;
        /** R.drawable.emoji_1f501. */
        public static final int emoji_1f501=0x7f0202e8;
        /** R.drawable.emoji_1f502. */
        public static final int emoji_1f502=0x7f0202e9;
        /** R.drawable.emoji_1f503. */
        public static final int emoji_1f503=0x7f0202ea;
        /** R.drawable.emoji_1f504. */
        public static final int emoji_1f504=0x7f0202eb;
        /** R.drawable.emoji_1f505. */
        public static final int emoji_1f505=0x7f0202ec;
        /** R.drawable.emoji_1f506. */
        public static final int emoji_1f506=0x7f0202ed;
        /** R.drawable.emoji_1f507. */
        public static final int emoji_1f507=0x7f0202ee;
        /** R.drawable.emoji_1f508. */
        public static final int emoji_1f508=0x7f0202ef;
        /** R.drawable.emoji_1f509. */
        public static final int emoji_1f509=0x7f0202f0;
        /** R.drawable.emoji_1f50a. */
        public static final int emoji_1f50a=0x7f0202f1;
        /** R.drawable.emoji_1f50b. */
        public static final int emoji_1f50b=0x7f0202f2;
        /** R.drawable.emoji_1f50c. */
        public static final int emoji_1f50c=0x7f0202f3;
        /** R.drawable.emoji_1f50d. */
        public static final int emoji_1f50d=0x7f0202f4;
        /** R.drawable.emoji_1f50e. */
        public static final int emoji_1f50e=0x7f0202f5;
        /** R.drawable.emoji_1f50f. */
        public static final int emoji_1f50f=0x7f0202f6;
        /** R.drawable.emoji_1f510. */
        public static final int emoji_1f510=0x7f0202f7;
        /** R.drawable.emoji_1f511. */
        public static final int emoji_1f511=0x7f0202f8;
        /** R.drawable.emoji_1f512. */
        public static final int emoji_1f512=0x7f0202f9;
        /** R.drawable.emoji_1f513. */
        public static final int emoji_1f513=0x7f0202fa;
        /** R.drawable.emoji_1f514. */
        public static final int emoji_1f514=0x7f0202fb;
        /** R.drawable.emoji_1f515. */
        public static final int emoji_1f515=0x7f0202fc;
        /** R.drawable.emoji_1f516. */
        public static final int emoji_1f516=0x7f0202fd;
        /** R.drawable.emoji_1f517. */
        public static final int emoji_1f517=0x7f0202fe;
        /** R.drawable.emoji_1f518. */
        public static final int emoji_1f518=0x7f0202ff;
        /** R.drawable.emoji_1f519. */
        public static final int emoji_1f519=0x7f020300;
        /** R.drawable.emoji_1f51a. */
        public static final int emoji_1f51a=0x7f020301;
        /** R.drawable.emoji_1f51b. */
        public static final int emoji_1f51b=0x7f020302;
        /** R.drawable.emoji_1f51c. */
        public static final int emoji_1f51c=0x7f020303;
        /** R.drawable.emoji_1f51d. */
        public static final int emoji_1f51d=0x7f020304;
        /** R.drawable.emoji_1f51e. */
        public static final int emoji_1f51e=0x7f020305;
        /** R.drawable.emoji_1f51f. */
        public static final int emoji_1f51f=0x7f020306;
        /** R.drawable.emoji_1f520. */
        public static final int emoji_1f520=0x7f020307;
        /** R.drawable.emoji_1f521. */
        public static final int emoji_1f521=0x7f020308;
        /** R.drawable.emoji_1f522. */
        public static final int emoji_1f522=0x7f020309;
        /** R.drawable.emoji_1f523. */
        public static final int emoji_1f523=0x7f02030a;
        /** R.drawable.emoji_1f524. */
        public static final int emoji_1f524=0x7f02030b;
        /** R.drawable.emoji_1f525. */
        public static final int emoji_1f525=0x7f02030c;
        /** R.drawable.emoji_1f526. */
        public static final int emoji_1f526=0x7f02030d;
        /** R.drawable.emoji_1f527. */
        public static final int emoji_1f527=0x7f02030e;
        /** R.drawable.emoji_1f528. */
        public static final int emoji_1f528=0x7f02030f;
        /** R.drawable.emoji_1f529. */
        public static final int emoji_1f529=0x7f020310;
        /** R.drawable.emoji_1f52a. */
        public static final int emoji_1f52a=0x7f020311;
        /** R.drawable.emoji_1f52b. */
        public static final int emoji_1f52b=0x7f020312;
        /** R.drawable.emoji_1f52c. */
        public static final int emoji_1f52c=0x7f020313;
        /** R.drawable.emoji_1f52d. */
        public static final int emoji_1f52d=0x7f020314;
        /** R.drawable.emoji_1f52e. */
        public static final int emoji_1f52e=0x7f020315;
        /** R.drawable.emoji_1f52f. */
        public static final int emoji_1f52f=0x7f020316;
        /** R.drawable.emoji_1f530. */
        public static final int emoji_1f530=0x7f020317;
        /** R.drawable.emoji_1f531. */
        public static final int emoji_1f531=0x7f020318;
        /** R.drawable.emoji_1f532. */
        public static final int emoji_1f532=0x7f020319;
        /** R.drawable.emoji_1f533. */
        public static final int emoji_1f533=0x7f02031a;
        /** R.drawable.emoji_1f534. */
        public static final int emoji_1f534=0x7f02031b;
        /** R.drawable.emoji_1f535. */
        public static final int emoji_1f535=0x7f02031c;
        /** R.drawable.emoji_1f536. */
        public static final int emoji_1f536=0x7f02031d;
        /** R.drawable.emoji_1f537. */
        public static final int emoji_1f537=0x7f02031e;
        /** R.drawable.emoji_1f538. */
        public static final int emoji_1f538=0x7f02031f;
        /** R.drawable.emoji_1f539. */
        public static final int emoji_1f539=0x7f020320;
        /** R.drawable.emoji_1f53a. */
        public static final int emoji_1f53a=0x7f020321;
        /** R.drawable.emoji_1f53b. */
        public static final int emoji_1f53b=0x7f020322;
        /** R.drawable.emoji_1f53c. */
        public static final int emoji_1f53c=0x7f020323;
        /** R.drawable.emoji_1f53d. */
        public static final int emoji_1f53d=0x7f020324;
    }
}
